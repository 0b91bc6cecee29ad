/*
 * Stores four chart position slots and a set flag under a group id as a Realm model object. Every
 * public accessor goes through the realmGet$/realmSet$ methods of SetItemRealmProxyInterface,
 * which here read and write the plain fields; a subclass implementing RealmObjectProxy may
 * override them so values reach the managed object instead. groupId and isSet have no plain
 * getter, and isSet no plain setter, so they are reachable only through those interface methods.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import io.realm.RealmObject;
import io.realm.SetItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * @description：存放四栏图表状态的实体类
 */

public class SetItem extends RealmObject implements SetItemRealmProxyInterface {
    private String groupId;
    private int position1;
    private int position2;
    private int position3;
    private int position4;
    private boolean isSet;

    /**
     * Defaults are position1=0, position2=1, position3=-1, position4=-1 and isSet=false. They are
     * written through realmSet$ after the context injection, so on a proxy instance the proxy's
     * own setters, which rely on that context, receive them.
     */
    public SetItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$position1(0);
        realmSet$position2(1);
        realmSet$position3(-1);
        realmSet$position4(-1);
        realmSet$isSet(false);
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public void setPosition1(int position1) {
        realmSet$position1(position1);
    }

    public void setPosition2(int position2) {
        realmSet$position2(position2);
    }

    public void setPosition3(int position3) {
        realmSet$position3(position3);
    }

    public void setPosition4(int position4) {
        realmSet$position4(position4);
    }

    public int getPosition1() {
        return realmGet$position1();
    }

    public int getPosition2() {
        return realmGet$position2();
    }

    public int getPosition3() {
        return realmGet$position3();
    }

    public int getPosition4() {
        return realmGet$position4();
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public boolean realmGet$isSet() {
        return isSet;
    }

    @Override
    public int realmGet$position1() {
        return position1;
    }

    @Override
    public int realmGet$position2() {
        return position2;
    }

    @Override
    public int realmGet$position3() {
        return position3;
    }

    @Override
    public int realmGet$position4() {
        return position4;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$isSet(boolean isSet) {
        this.isSet = isSet;
    }

    @Override
    public void realmSet$position1(int position1) {
        this.position1 = position1;
    }

    @Override
    public void realmSet$position2(int position2) {
        this.position2 = position2;
    }

    @Override
    public void realmSet$position3(int position3) {
        this.position3 = position3;
    }

    @Override
    public void realmSet$position4(int position4) {
        this.position4 = position4;
    }
}
