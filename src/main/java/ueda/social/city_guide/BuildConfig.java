package ueda.social.city_guide;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
