/*
 * Holds one link between a PollAnswer and a UserPoll, plus a reference to a Team, as a row
 * persisted through DBFlow; _id has no setter and is filled in by the adapter after insert.
 */
package de.ms4.deinteam.domain.poll;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.team.Team;

public final class UserPoll_PollAnswer extends BaseModel {
	long _id;
	PollAnswer pollAnswer;
	UserPoll userPoll;
	ForeignKeyContainer<Team> teamForeignKeyContainer;

	public final long getId() {
		return _id;
	}

	public final PollAnswer getPollAnswer() {
		return pollAnswer;
	}

	public final void setPollAnswer(PollAnswer pollAnswer) {
		this.pollAnswer = pollAnswer;
	}

	public final UserPoll getUserPoll() {
		return userPoll;
	}

	public final void setUserPoll(UserPoll userPoll) {
		this.userPoll = userPoll;
	}

	/**
	 * Stores only a container built from the team, which the adapter reads for its id when
	 * writing.
	 */
	public void associateTeam(Team team) {
		this.teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
	}
}
