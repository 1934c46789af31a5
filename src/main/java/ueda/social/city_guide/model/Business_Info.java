/*
 * Plain data holder for one business listing: an int id plus text fields for contact details,
 * description, opening hours, thumbnail address, rating, vote count and map coordinates. Every
 * value other than the id, including rating and coordinates, is kept as a String, so callers parse
 * numbers themselves. Each field has a matching get_/set_ pair that reads or replaces it with no
 * checks.
 */
package ueda.social.city_guide.model;

public class Business_Info {
    private String business_description;
    private String email;
    private String fax;
    /**
     * Latitude and longitude are stored as text exactly as given; no range or format check is
     * made.
     */
    private String lati;
    private String longti;
    private String mobile_number;
    private String opening_hours;
    private String phone_number;
    /**
     * Rating and vote count are text too; converting them to numbers is up to the caller.
     */
    private String star_rating;
    private String star_vote;
    private String thumbnail_url;
    private String title;
    private int id;

    /**
     * Starts with id 0 and every text field set to "" rather than null, so getters on a fresh
     * instance return "".
     */
    public Business_Info() {
        this.id = 0;
        this.title = "";
        this.business_description = "";
        this.phone_number = "";
        this.mobile_number = "";
        this.fax = "";
        this.email = "";
        this.opening_hours = "";
        this.thumbnail_url = "";
        this.star_rating = "";
        this.star_vote = "";
        this.lati = "";
        this.longti = "";
    }

    /**
     * Parameter names differ from the fields they fill: _image_url goes to thumbnail_url, _rate to
     * star_rating and _vote to star_vote. Longitude comes before latitude in the argument list, so
     * a caller passing latitude first would swap the two.
     */
    public Business_Info(int _id, String _title, String _business_description, String _phone_number, String _mobile_number, String _fax, String _email, String _opening_hours, String _image_url, String _rate, String _vote, String _longti, String _lati) {
        this.id = _id;
        this.title = _title;
        this.business_description = _business_description;
        this.phone_number = _phone_number;
        this.mobile_number = _mobile_number;
        this.fax = _fax;
        this.email = _email;
        this.opening_hours = _opening_hours;
        this.thumbnail_url = _image_url;
        this.star_rating = _rate;
        this.star_vote = _vote;
        this.longti = _longti;
        this.lati = _lati;
    }

    public void set_id(int _id) {
        this.id = _id;
    }

    public int get_id() {
        return this.id;
    }

    public void set_phone_number(String _phone) {
        this.phone_number = _phone;
    }

    public String get_phone_number() {
        return this.phone_number;
    }

    public void set_title(String _title) {
        this.title = _title;
    }

    public String get_title() {
        return this.title;
    }

    public void set_business_description(String _description) {
        this.business_description = _description;
    }

    public String get_business_description() {
        return this.business_description;
    }

    public void set_fax(String _fax) {
        this.fax = _fax;
    }

    public String get_fax() {
        return this.fax;
    }

    public void set_email(String _email) {
        this.email = _email;
    }

    public String get_email() {
        return this.email;
    }

    public void set_opening_hours(String _opening_hours) {
        this.opening_hours = _opening_hours;
    }

    public String get_opening_hours() {
        return this.opening_hours;
    }

    /**
     * The thumbnail address is set through set_thumb_url, the same field the constructor's
     * _image_url argument feeds.
     */
    public void set_thumb_url(String _image) {
        this.thumbnail_url = _image;
    }

    public String get_thumb_url() {
        return this.thumbnail_url;
    }

    public void set_rate(String _rate) {
        this.star_rating = _rate;
    }

    public String get_rate() {
        return this.star_rating;
    }

    public void set_star_vote(String _star_vote) {
        this.star_vote = _star_vote;
    }

    public String get_star_vote() {
        return this.star_vote;
    }

    public void set_longti(String _longti) {
        this.longti = _longti;
    }

    public String get_longti() {
        return this.longti;
    }

    public void set_lati(String _lati) {
        this.lati = _lati;
    }

    public String get_lati() {
        return this.lati;
    }

    public void set_mobile_number(String _mobile) {
        this.mobile_number = _mobile;
    }

    public String get_mobile_number() {
        return this.mobile_number;
    }
}
