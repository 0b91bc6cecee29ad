/*
 * Presenter for the login screen that runs visitor login and username/password login through a
 * LoginModel and forwards each result to the login view. Each call to getModelMap builds a new
 * LoginModel through loadModelMap, so each login request uses its own model instance.
 */
package dornera.com.fbenvironmentcloudcontrol.presenter;

import java.util.HashMap;

import dornera.com.fbenvironmentcloudcontrol.activity.LoginActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;
import dornera.com.fbenvironmentcloudcontrol.bean.VisitorBean;
import dornera.com.fbenvironmentcloudcontrol.contract.LoginContract;
import dornera.com.fbenvironmentcloudcontrol.model.LoginModel;
import dornera.com.fbenvironmentcloudcontrol.mvp.IModel;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;

public class LoginPresenter extends BasePresenter<LoginActivity> implements LoginContract.LoginPresenter {

    @Override
    public HashMap<String, IModel> getModelMap() {

        return loadModelMap(new LoginModel());
    }

    @Override
    public HashMap<String, IModel> loadModelMap(IModel... iModels) {
        // Only the first model is stored, under the key "login" that both login methods look up;
        // extra models are ignored, and an empty argument list throws.
        HashMap<String, IModel> modelMap = new HashMap<>();
        modelMap.put("login", iModels[0]);
        return modelMap;
    }


    @Override
    public void visitorLogin() {
        LoginModel loginModel = (LoginModel) getModelMap().get("login");
        loginModel.visitorLogin(new LoginModel.VisitorInfoHint() {
            @Override
            public void successInfo(VisitorBean goldenElement) {
                // The view may be detached by the time the result arrives, so the result is
                // dropped when getIView returns null.
                if (null != getIView()) {
                    getIView().visitorSuccess(goldenElement);
                }
            }

            @Override
            public void failInfo(String msg) {
                if (null != getIView()) {
                    getIView().visitorFail(msg);
                }
            }
        });

    }

    @Override
    public void newlogin(String username, String password) {
        LoginModel loginModel = (LoginModel) getModelMap().get("login");
        // Success and failure go to the view's matching newlogin methods, with the same
        // detached-view check as visitorLogin.
        loginModel.newlogin(username, password, new LoginModel.NEWInfoHint() {
            @Override
            public void successInfo(NewUserBean userBean) {
                if (null != getIView()) {
                    getIView().newloginSuccess(userBean);
                }
            }

            @Override
            public void failInfo(String msg) {
                if (null != getIView()) {
                    getIView().newloginFail(msg);
                }
            }
        });
    }


}
