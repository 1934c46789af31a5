package ueda.social.city_guide.http_request;

/**
 * Callback for a request that adds a new business: exactly one of the two methods reports the
 * outcome.
 */
public interface Add_newHttpRequest {
    void add_new_requestSuccess();
    void add_new_requestFailure(String str);
}
