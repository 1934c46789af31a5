/*
 * Callback reporting a search outcome: a list of Category_Info results, or a failure message.
 */
package ueda.social.city_guide.http_request;

import java.util.ArrayList;

import ueda.social.city_guide.model.Category_Info;

public interface Search_Result_Request {
    void requestSuccess(ArrayList<Category_Info> arrayList);
    void requestFailure(String str);
}
