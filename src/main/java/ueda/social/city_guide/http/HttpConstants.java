/*
 * Holds the server base URL, the query fragments appended to it, and the message codes that
 * background fetches post to handlers.
 */
package ueda.social.city_guide.http;

public class HttpConstants {
	// The web service's address: the system property "city_guide.server", or the app's own host.
	public static final String SERVER = System.getProperty("city_guide.server", "http://api.example/be/?json=");
	/**
	 * WebService.getData appends these fragments to SERVER; those ending in "=" need an id or term
	 * added, e.g. BUSINESS_INFO plus 5. ADD_NEW alone already includes SERVER, as it serves as a
	 * full POST URL.
	 */
	public static final String CATEGORY = "get_category_index&parent=7";
	public static final String GET_COMMENTS = "get_post_comments&post_id=";
	public static final String GIVE_COMMENT = "submit_comment&post_id=";
	public static final String ADD_NEW_BUSINESS = "posts/create_post&dev=1&title=";
	public static final String ADD_NEW = SERVER + "posts/create_post";
	public static final String SEARCH_BUSINESS = "get_search_results&search=";
	public static final String GET_FAVOURITE = "get_array_posts&post_ids=";
	public static final String SUBCATEGORY = "get_category_index&parent=";               //-->add category id
	public static final String BUSINESS = "get_category_posts&id=";                      //-->add business id
	public static final String BUSINESS_INFO = "get_post&id=";                           //-->add post id
	public static final String GIVE_STAR_RATE = "set_star_rating&id=";
	
	/**
	 * Most success codes share the value 1; SubCategoryActivity pairs this one with a literal 0
	 * for failure.
	 */
	public static final int GET_CATEGORY_SUCCESS = 1;
	public static final int GET_BUSINESS_SUCCESS = 1;
	public static final int GET_POST_SUCCESS     = 1;
	public static final int GET_COMMENT_SUCCESS  = 1;
	public static final int GIVE_COMMENT_SUCCESS = 2;
	public static final int GIVE_COMMENT_FAILED  = 3;
	public static final int ADD_NEW_SUCCESS      = 1;
}
