/*
 * Login screen contract: the presenter takes account credentials or a guest request, and reports
 * each outcome back through the view's matching success or failure callback.
 */
package dornera.com.fbenvironmentcloudcontrol.contract;

import dornera.com.fbenvironmentcloudcontrol.bean.VisitorBean;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;

public class LoginContract {

    public interface LoginView{
        // account login
        void newloginSuccess(NewUserBean userBean);
        /**
         * Failure callbacks receive only a message string, not an error code.
         */
        void newloginFail(String msg);
        // guest login
        void visitorSuccess(VisitorBean merchantBean);
        void visitorFail(String msg);
    }

    public interface LoginPresenter{
        // account login
        void newlogin(String account, String password);
        // guest login
        void visitorLogin();
    }
}
