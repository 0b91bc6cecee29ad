package dornera.com.fbenvironmentcloudcontrol.newbean;

/**
 * A device group of the area tree; a root's parentId is no group's id.
 */
public class GroupBean {

    private String groupId;
    /**
     * A root is found by its parentId matching no groupId, not by a null or empty value.
     */
    private String parentId;
    private String groupName;
    /**
     * Boxed, so it may be null.
     */
    private Integer groupType;

    public String getGroupId() {
        return groupId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getGroupType() {
        return groupType;
    }
}
