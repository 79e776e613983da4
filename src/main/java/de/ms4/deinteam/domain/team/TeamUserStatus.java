/*
 * Lists the statuses a team user can have. Each one carries a string id, a string resource for its
 * label, and flags for start and end dates and for being the default. statebyId maps an id back to
 * a constant, and the list methods build the choices and their labels in declaration order.
 */
package de.ms4.deinteam.domain.team;

import android.content.res.Resources;

import de.ms4.deinteam.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum TeamUserStatus {
    
    /**
     * available is the only constant with isDefault set and the only one without start and end
     * dates.
     */
    available(false, true, "AVAILABLE", R.string.team_user_status_available),
    holiday(true, false, "VACATION", R.string.team_user_status_vacation),
    injured(true, false, "INJURED", R.string.team_user_status_injured),
    ill(true, false, "ILL", R.string.team_user_status_ill),
    other(true, false, "OTHER", R.string.team_user_status_other),
    unknown(true, false, "UNKNOWN", R.string.team_user_status_unknown);
    
    public final boolean hasStartEndDate;

    public final boolean isDefault;
    public final String id;
    public final int resourceId;

    TeamUserStatus(boolean hasStartEndDate, boolean isDefault, String id, int resourceId) {
        this.hasStartEndDate = hasStartEndDate;
        this.isDefault = isDefault;
        this.id = id;
        this.resourceId = resourceId;
    }

    /**
     * Compares against each constant's id rather than its Java name, so "AVAILABLE" gives
     * available but "available" or null gives unknown.
     */
    public static TeamUserStatus statebyId(String id) {
        for (TeamUserStatus teamUserStatus : TeamUserStatus.values()) {
            if (teamUserStatus.id.equals(id)) return teamUserStatus;
        }
        return TeamUserStatus.unknown;
    }

    public static List<TeamUserStatus> getStatusList(TeamUserStatus teamUserStatus) {
        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and would
        // reject remove.
        List<TeamUserStatus> list = new LinkedList<>(Arrays.asList(TeamUserStatus.values()));
        // "unknown" is only offered while it is the current status
        if (teamUserStatus != TeamUserStatus.unknown) {
            list.remove(TeamUserStatus.unknown);
        }
        return list;
    }

    /**
     * Labels follow getStatusList's order, so index i names the status at index i there.
     */
    public static List<String> getLocalizedStatusDescriptionList(TeamUserStatus teamUserStatus, Resources resources) {
        List<TeamUserStatus> teamUserStatusList = TeamUserStatus.getStatusList(teamUserStatus);
        List<String> teamUserStatusDescriptionList = new ArrayList<>();
        for (TeamUserStatus userStatus: teamUserStatusList) {
            teamUserStatusDescriptionList.add(resources.getString(userStatus.resourceId));
        }
        return teamUserStatusDescriptionList;
    }
}
