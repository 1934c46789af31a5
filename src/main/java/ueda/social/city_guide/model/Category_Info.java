/*
 * Plain data holder for one category: id, slug, title, description, parent, post count, image
 * address and a sub-count, each with a get_/set_ pair that stores or returns the value unchecked.
 * Parent and post_count are ints, while sub_count is kept as a String.
 */
package ueda.social.city_guide.model;

public class Category_Info {
    private String description;
    private String image_url;
    private int parent;
    private int post_count;
    private String slug;
    /**
     * Text, unlike post_count, so it holds whatever string the caller supplies.
     */
    private String sub_count;
    private String title;
    private int id;

    /**
     * Defaults give id, parent and post_count 0 and all strings "", so a fresh instance never
     * returns null.
     */
    public Category_Info() {
        this.id = 0;
        this.slug = "";
        this.title = "";
        this.description = "";
        this.parent = 0;
        this.post_count = 0;
        this.image_url = "";
        this.sub_count = "";
    }

    /**
     * Arguments are stored in order; _url fills image_url and _count fills sub_count.
     */
    public Category_Info(int _id, String _slug, String _title, String _description, int _parent, int _post_count, String _url, String _count) {
        this.id = _id;
        this.slug = _slug;
        this.title = _title;
        this.description = _description;
        this.parent = _parent;
        this.post_count = _post_count;
        this.image_url = _url;
        this.sub_count = _count;
    }

    public void set_id(int _id) {
        this.id = _id;
    }

    public int get_id() {
        return this.id;
    }

    public void set_slug(String _slug) {
        this.slug = _slug;
    }

    public String get_slug() {
        return this.slug;
    }

    public void set_title(String _title) {
        this.title = _title;
    }

    public String get_title() {
        return this.title;
    }

    public void set_description(String _description) {
        this.description = _description;
    }

    public String get_description() {
        return this.description;
    }

    public void set_parent(int _parent) {
        this.parent = _parent;
    }

    public int get_parent() {
        return this.parent;
    }

    public void set_post_count(int _post_count) {
        this.post_count = _post_count;
    }

    public int get_post_count() {
        return this.post_count;
    }

    public void set_image_url(String _image) {
        this.image_url = _image;
    }

    public String get_image_url() {
        return this.image_url;
    }

    public void set_sub_count(String _sub_count) {
        this.sub_count = _sub_count;
    }

    public String get_sub_count() {
        return this.sub_count;
    }
}
