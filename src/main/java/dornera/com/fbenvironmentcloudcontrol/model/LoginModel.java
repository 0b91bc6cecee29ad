/*
 * Signs a user in, either with a name and password or as a visitor, through the shared HTTP
 * service and reports the outcome to a caller-supplied callback. Each method builds one request,
 * passes it through CommonTransformer and subscribes with a CommonSubscriber; on a non-null result
 * it stores the token under "userID" and the expiration under "expired_date" in SpUtils before
 * calling successInfo. Both methods write the one isLogin field, which each returns once subscribe
 * has returned.
 */
package dornera.com.fbenvironmentcloudcontrol.model;

import dornera.com.fbenvironmentcloudcontrol.app.SampleApplication;
import dornera.com.fbenvironmentcloudcontrol.base.BaseModel;
import dornera.com.fbenvironmentcloudcontrol.bean.VisitorBean;
import dornera.com.fbenvironmentcloudcontrol.exception.ApiException;
import dornera.com.fbenvironmentcloudcontrol.newbean.NewUserBean;
import dornera.com.fbenvironmentcloudcontrol.subscriber.CommonSubscriber;
import dornera.com.fbenvironmentcloudcontrol.transformer.CommonTransformer;
import dornera.com.fbenvironmentcloudcontrol.util.SpUtils;

public class LoginModel extends BaseModel {
    /**
     * Set by the callbacks of either login method and read as the return value, so it holds the
     * outcome of the most recent callback that has run.
     */
    private boolean isLogin = false;

    public boolean newlogin(String name, String password, final NEWInfoHint infoHint) {
        // The callback is required up front, so a null hint throws before any request is made.
        if (infoHint == null) {
            throw new RuntimeException("InfoHint不能为空");
        }
        getHttpService().newlogin(name,password).compose(new CommonTransformer<NewUserBean>())
                .subscribe(new CommonSubscriber<NewUserBean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(NewUserBean userBean) {
                        // A null bean changes nothing: no token is stored and neither successInfo
                        // nor failInfo is called.
                        if (userBean != null) {
                            isLogin = true;
                            SpUtils.put("userID",userBean.getToken());
                            SpUtils.put("expired_date",userBean.getExpiration());
                            infoHint.successInfo(userBean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        // The base handling runs first, then the flag is cleared and the error
                        // text goes to the caller.
                        super.onError(ex);
                        isLogin = false;
                        infoHint.failInfo(ex.message);
                    }
                });
        // This is whatever isLogin holds when subscribe returns; it reflects this request only if
        // a callback has already run by then.
        return isLogin;
    }
    /**
     * Works like newlogin but takes no credentials and delivers a VisitorBean, storing its token
     * and expiration under the same keys.
     */
    public boolean visitorLogin(final VisitorInfoHint infoHint) {
        if (infoHint == null) {
            throw new RuntimeException("InfoHint不能为空");
        }
        getHttpService().visitorUserLogin().compose(new CommonTransformer<VisitorBean>())
                .subscribe(new CommonSubscriber<VisitorBean>(SampleApplication.getmContext()) {
                    @Override
                    public void onNext(VisitorBean userBean) {
                        if (userBean != null) {
                            isLogin = true;
                            SpUtils.put("userID",userBean.getToken());
                            SpUtils.put("expired_date",userBean.getExpiration());
                            infoHint.successInfo(userBean);
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        isLogin = false;
                        infoHint.failInfo(ex.message);
                    }
                });
        return isLogin;
    }

    public interface VisitorInfoHint {

        void successInfo(VisitorBean bean);

        void failInfo(String failInfo);
    }
    public interface NEWInfoHint {

        void successInfo(NewUserBean userBean);

        void failInfo(String failInfo);
    }
}
