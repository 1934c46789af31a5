/*
 * Callback with one method reporting whether a task succeeded.
 */
package ueda.social.city_guide.http;

public interface TaskCallBack{
    
	void onTaskComplete(boolean isSuccess);

}
