/*
 * Declares paired realmGet$ and realmSet$ accessors for six fields: four int positions, the
 * boolean isSet and the String groupId. Each getter returns the type its setter takes.
 */
package io.realm;

public interface SetItemRealmProxyInterface {
    public int realmGet$position1();
    public void realmSet$position1(int position1);
    public int realmGet$position2();
    public void realmSet$position2(int position2);
    public int realmGet$position3();
    public void realmSet$position3(int position3);
    public int realmGet$position4();
    public void realmSet$position4(int position4);
    public boolean realmGet$isSet();
    public void realmSet$isSet(boolean isSet);
    public String realmGet$groupId();
    public void realmSet$groupId(String groupId);
}
