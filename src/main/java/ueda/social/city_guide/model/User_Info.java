/*
 * Holds one stored user: the text user_id and the database row key db_id, which stays 0 until
 * set_db_id is called.
 */
package ueda.social.city_guide.model;

public class User_Info {
    private int db_id;
    private String user_id;

    public User_Info() {
        this.user_id = "";
    }

    public User_Info(String _user_id) {
        this.user_id = _user_id;
    }

    public int get_db_id() {
        return this.db_id;
    }

    public void set_db_id(int db_id) {
        this.db_id = db_id;
    }

    public String get_user_id() {
        return this.user_id;
    }

    public void set_user_id(String user_id) {
        this.user_id = user_id;
    }
}
