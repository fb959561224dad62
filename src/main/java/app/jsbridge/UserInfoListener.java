/*
 * Hooks that JsBridge invokes when script starts or stops user-info listening.
 */
package app.jsbridge;

public interface UserInfoListener {

    void registerUserInfoListener();
    void unRegisterUserInfoListener();

}
