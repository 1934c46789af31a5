package ueda.social.city_guide.http_request;

/**
 * Callback for a profile-change request: exactly one of the two methods reports the outcome.
 */
public interface Add_newHttpRequest {
    void change_profile_requestSuccess();
    void change_profile_requestFailure(String str);
}
