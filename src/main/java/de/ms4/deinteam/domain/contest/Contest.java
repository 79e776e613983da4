/*
 * Holds a contest and its form fields, cached locally through DBFlow. fromJSON writes a backend
 * payload into the database. The contest row is always stored under id 0 and replaces the field
 * rows stored under that id, and getCursorList reads the row back by that same id. Field lists are
 * loaded lazily from their own tables. Refreshing schedules a background job rather than fetching
 * inline.
 */
package de.ms4.deinteam.domain.contest;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Contest extends DTBaseModel{

	/**
	 * Fifteen-minute timeout handed to the base class through getTimeOut.
	 */
	public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(15L, TimeUnit.MINUTES);

	@Column
	@PrimaryKey(autoincrement = false)
	long id;

	/**
	 * Cached field list, filled on first access. It is not a column, so it lives only in memory.
	 */
	List<StandardField> standardFields;

	/**
	 * Queries only when the cache is null or empty, so a contest with no standard fields queries
	 * the database again on every call.
	 */
	public List<StandardField> getStandardFields() {
		if (standardFields == null || standardFields.isEmpty()) {
			standardFields = SQLite.select()
					.from(StandardField.class)
					.where(StandardField_Table.contestForeignKeyContainer_id.eq(id))
					.queryList();
		}
		return standardFields;
	}

	List<FormField> freeTextFields;

	/**
	 * Lazily loads the free-text field rows for this contest id, with the same re-query-when-empty
	 * rule as getStandardFields.
	 */
	public List<FormField> getFreeTextFields() {
		if (freeTextFields == null || freeTextFields.isEmpty()) {
			freeTextFields = SQLite.select()
					.from(FormField.class)
					.where(StandardField_Table.contestForeignKeyContainer_id.eq(id))
					.queryList();
		}
		return freeTextFields;
	}

	@Column
	boolean active;

	@Column
	String name;

	@Column
	String text;

	@Column
	String imageUrl;

	@Column
	String bannerUrl;

	@Column
	String bannerLink;

	/**
	 * Every key is read with a strict getter, so a missing key throws JSONException. The contest
	 * row is saved before the arrays are parsed, so if a later array is missing, the row is
	 * already updated and its old fields already deleted.
	 */
	public static Contest fromJSON(JSONObject jsonObject) throws JSONException {
		Contest contest = new Contest();
		// The id is fixed at 0, so each payload overwrites the single stored contest instead of
		// adding a new row.
		contest.id = 0;
		contest.name = jsonObject.getString("name");
		contest.text = jsonObject.getString("text");
		contest.imageUrl = jsonObject.getString("imageUrl");
		contest.bannerUrl = jsonObject.getString("bannerUrl");
		contest.bannerLink = jsonObject.getString("bannerLink");
		contest.active = jsonObject.getBoolean("active");
		contest.save(false);

		// Old field rows for this id are removed first, so fields that the new payload drops do
		// not linger.
		StandardField.delete(contest.id);
		FormField.delete(contest.id);

		List<FormField> standardFields = StandardField.fromJSONArray(jsonObject.getJSONArray("standardFields"), contest);
		List<FormField> standardFields2 = StandardField.fromJSONArray(jsonObject.getJSONArray("standardFields2"), contest);
		List<FormField> freeTextFields = FormField.fromJSONArray(jsonObject.getJSONArray("freeTextFields"), contest);
		// Both standard-field arrays end up in one list and are saved together under the contest
		// id.
		standardFields.addAll(standardFields2);
		TransactionHelper.save(standardFields, StandardField.class, contest.getId());
		TransactionHelper.save(freeTextFields, FormField.class, contest.getId());
		return contest;
	}

	@Override
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String getBannerLink() {
		return bannerLink;
	}

	public void setBannerLink(String bannerLink) {
		this.bannerLink = bannerLink;
	}

	@Override
	protected ExpiryChecker.TimeOut getTimeOut() {
		return TIMEOUT;
	}


	@Override
	protected void refreshFromBackend() {
		reloadFromBackend();
	}

	/**
	 * Schedules the job tagged "LoadContestJob" to run 20 to 1000 ms from now, only while the
	 * device is connected. A failed run is retried with exponential backoff starting at 200 ms.
	 */
	public static void reloadFromBackend() {

		new JobRequest.Builder("LoadContestJob")
				.setExecutionWindow(20L, 1000L)
				.setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
				.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
				.build()
				.schedule();
	}

	/**
	 * Linear scan over the lazily loaded standard fields. The argument must be non-null, because
	 * equals is called on it.
	 */
	private boolean hasStandardField(StandardField.StandardFieldType type) {
		List<StandardField> standardFields = getStandardFields();
		for (StandardField field : standardFields) {
			if (type.equals(field.type)) {
				return true;
			}
		}

		return false;
	}

	public boolean hasFirstNameField() {
		return hasStandardField(StandardField.StandardFieldType.FirstName);
	}

	public boolean hasLastNameField() {
		return hasStandardField(StandardField.StandardFieldType.LastName);
	}

	public boolean hasBirthdayField() {
		return hasStandardField(StandardField.StandardFieldType.Birthday);
	}

	public boolean hasEmailAddressField() {
		return hasStandardField(StandardField.StandardFieldType.EmailAddress);
	}

	public boolean hasPhoneField() {
		return hasStandardField(StandardField.StandardFieldType.Phone);
	}

	public boolean hasPositionField() {
		return hasStandardField(StandardField.StandardFieldType.Position);
	}

	public boolean hasNumberField() {
		return hasStandardField(StandardField.StandardFieldType.Number);
	}

	public boolean hasShoesField() {
		return hasStandardField(StandardField.StandardFieldType.Shoes);
	}

	public boolean hasShoeSizeField() {
		return hasStandardField(StandardField.StandardFieldType.ShoeSize);
	}

	public boolean hasJerseySizeField() {
		return hasStandardField(StandardField.StandardFieldType.JerseySize);
	}

	public boolean hasTrousersSizeField() {
		return hasStandardField(StandardField.StandardFieldType.TrousersSize);
	}

	/**
	 * Matches only the row with id 0, which is where fromJSON stores the contest, and only when
	 * that row is active; otherwise the cursor is empty.
	 */
	public static FlowCursorList<Contest> getCursorList() {
		return SQLite.select().from(Contest.class)
				.where(Contest_Table.id.eq(0L))
				.and(Contest_Table.active.eq(true))
				.cursorList();
	}

	public static Contest loadFromDB(long contestId) {
		return SQLite.select()
				.from(Contest.class)
				.where(Contest_Table.id.eq(contestId))
				.querySingle();
	}
	/**
	 * Unlike getFreeTextFields, this is never cached. Rows come in ascending id order, which is
	 * the order in which they were inserted.
	 */
	public FlowCursorList<FormField> getFreeTextFieldCursorList() {
		return SQLite.select().from(FormField.class)
				.where(FormField_Table.contestForeignKeyContainer_id.eq(id))
				.orderBy(FormField_Table.id, true)
				.cursorList();
	}
	/**
	 * A fresh query on each call, sorted by field type ascending; it neither reads nor fills the
	 * standardFields cache.
	 */
	public List<StandardField> getStandardFieldList() {
		return SQLite.select().from(StandardField.class)
				.where(StandardField_Table.contestForeignKeyContainer_id.eq(id))
				.orderBy(StandardField_Table.type, true)
				.queryList();

	}
}
