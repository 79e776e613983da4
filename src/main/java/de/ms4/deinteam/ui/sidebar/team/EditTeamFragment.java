/*
 * Shows one team's logo, name, league, address and an "active team" checkbox, and lets an admin or
 * manager of that team edit the fields in place. onStart registers on the event bus and starts two
 * asynchronous loads, for the app user and for the team. Each load's callback calls init, so init
 * runs twice, and each step inside it copes with the other value still being null. Edits stay in
 * the text fields and teamAddress until saveTeamData copies them into the team and saves and
 * uploads only if the team's hash changed. Event-bus messages keep sibling fragments consistent:
 * entering edit mode here makes other teams' fragments leave it, and choosing a current team
 * re-syncs every registered fragment's checkbox.
 */
package de.ms4.deinteam.ui.sidebar.team;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Address;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.team.UpdatedEditModeForTeamEvent;
import de.ms4.deinteam.event.team.UploadTeamImageEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.ui.calendar.MySupportAutocompleteFragment;
import de.ms4.deinteam.ui.calendar.PlaceDeletedListener;
import de.ms4.deinteam.ui.media.EditImageFragment;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditTeamFragment extends Fragment {

    private static final String TAG = EditTeamFragment.class.getSimpleName();
    /**
     * Argument key for the team id; onCreate throws if it is missing, and SelectTeamFragment sets
     * it for each fragment it creates.
     */
    public final static String KEY_TEAM_ID = TAG + "_team_id";

    /**
     * -1 means not resolved yet; setTeamUserId fills it at most once, and setCurrentTeamUser does
     * nothing while it is still -1.
     */
    private long teamUserId = -1;
    private long teamId;

    private ViewGroup vgEditContainer;

    private View ivLogoBackground;
    private View ivCameraIcon;
    private ImageView ivLogo;
    private EditText etName;
    private EditText etLeague;
    private TextView tvName;
    private TextView tvLeague;
    private ImageView ivEditPen;
    private CheckBox cbActive;
    private TextInputLayout layoutEtName;
    private TextInputLayout layoutEtLeague;

    private AppUser appUser;
    private Team team;

    private boolean isInEditMode;
    /**
     * Hash of the team as last loaded or saved; saveTeamData compares against it to skip saves and
     * uploads when nothing changed.
     */
    private int teamHash;
    /**
     * Plain view that takes focus after a place is picked or fails, so the autocomplete field
     * loses focus.
     */
    private View dummyFocus;

    /**
     * Pending address, seeded from the team in fillEditTexts, replaced by setAddress (possibly
     * from a background thread) and written into the team on save.
     */
    private Address teamAddress;
    private MySupportAutocompleteFragment addressAutocompleteFragment;
    private LinearLayout addressAutocompleteLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle == null || !bundle.containsKey(KEY_TEAM_ID)){
            throw new IllegalArgumentException("Fragment created without Bundle which contains team " +
                    "ID.");
        } else {
            teamId = bundle.getLong(KEY_TEAM_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_team_edit, container, false);

        ivCameraIcon = view.findViewById(R.id.select_team_camera);
        ivLogoBackground = view.findViewById(R.id.select_team_logo_background);
        ivLogo = (ImageView)view.findViewById(R.id.select_team_logo);

        vgEditContainer = (ViewGroup) view.findViewById(R.id.select_team_edit_container);

        etName = (EditText) vgEditContainer.findViewById(R.id.select_team_edit_name);
        // LengthFilter truncates input, including pasted text, at 250 characters; the league field
        // below uses the same cap.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        etLeague = (EditText) vgEditContainer.findViewById(R.id.select_team_edit_league);
        etLeague.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});

        tvName = (TextView) view.findViewById(R.id.select_team_name);
        tvLeague = (TextView) view.findViewById(R.id.select_team_league);
        ivEditPen = (ImageView) view.findViewById(R.id.iv_select_team_edit_team);
        cbActive = (CheckBox) view.findViewById(R.id.cb_select_team_active_team);
        layoutEtName = (TextInputLayout) view.findViewById(R.id.select_team_edit_name_layout);
        layoutEtLeague = (TextInputLayout) view.findViewById(R.id.select_team_edit_league_layout);

        // The autocomplete fragment comes from the child fragment manager, so the layout has to
        // declare it; fillEditTexts uses it without a null check.
        addressAutocompleteFragment = (MySupportAutocompleteFragment) getChildFragmentManager()
                .findFragmentById(R.id.appointment_address_fragment);
        addressAutocompleteLayout = (LinearLayout) view.findViewById(R.id.place_autocomplete_layout);
        dummyFocus = view.findViewById(R.id.dummy_focus);

        return view;
    }

    /**
     * Leaving edit mode saves immediately, and entering it moves focus to the name field. The logo
     * and pen are refreshed first so their click handlers match the new mode.
     */
    private void setEditable(boolean editMode){
        isInEditMode = editMode;

        setLogoListener();
        setEditPen();

        etLeague.setEnabled(editMode);
        etName.setEnabled(editMode);
        vgEditContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);

        if(editMode){
            etName.requestFocus();
        } else {
            etLeague.clearFocus();
            etName.clearFocus();
            // save right away instead of waiting for onPause
            saveTeamData();
        }
    }

    private void setEditPen() {
        // Can run before either asynchronous load finishes, so nothing happens until the fragment
        // is attached (getContext is needed for colours) and both the user and the team exist.
        if(ivEditPen != null && isAdded() && appUser != null && team != null){
            // Only admins or managers see the pen. In edit mode it is tinted with the accent
            // colour and a click leaves edit mode; otherwise it is tinted with the primary colour
            // and a click enters edit mode.
            if(appUser.isAdmin(team) || appUser.isManager(team)) {
                if (isInEditMode) {
                    ivEditPen.setColorFilter(UIUtil.getColor(getContext(), R.color.colorAccent));
                    ivEditPen.setVisibility(View.VISIBLE);
                    ivEditPen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setEditable(false);
                        }
                    });
                } else {
                    ivEditPen.setColorFilter(UIUtil.getColor(getContext(), R.color.colorPrimary));
                    ivEditPen.setVisibility(View.VISIBLE);
                    ivEditPen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setEditable(true);
                            // Every registered EditTeamFragment receives this event, including
                            // this one, but onUpdatedEditModeForTeamEvent ignores events carrying
                            // its own team id. Other teams' fragments that are in edit mode then
                            // leave it.
                            EventBus.getDefault().post(new UpdatedEditModeForTeamEvent(teamId));
                        }
                    });
                }
            } else {
                ivEditPen.setVisibility(View.GONE);
            }
        }
    }

    private void setCbActive() {
        if(cbActive != null) {
            // For the current team the box is checked and locked: the touch listener consumes
            // every touch, so the user cannot uncheck it. In the else branch the box is unchecked
            // before the listener is attached, so that programmatic reset cannot trigger a
            // selection.
            if (isCurrentTeamAssociatedWithCurrentTeamUser()) {
                cbActive.setChecked(true);
                cbActive.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                cbActive.setOnCheckedChangeListener(null);
            } else {
                cbActive.setChecked(false);
                cbActive.setOnTouchListener(null);
                cbActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setCurrentTeamUser();
                    }
                });
            }
        }
    }

    private void setCurrentTeamUser() {
        // Does nothing until setTeamUserId has found this team's team user.
        if(teamUserId > -1) {
            appUser.setCurrentTeamUserId(teamUserId, true);
            // Each registered EditTeamFragment re-runs setCbActive on this event, so only the
            // newly current team stays checked and locked.
            EventBus.getDefault().post(new SelectCurrentTeamUserEvent(teamUserId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCurrentTeamUserEvent(SelectCurrentTeamUserEvent selectCurrentTeamUserEvent){
        setCbActive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatedEditModeForTeamEvent(UpdatedEditModeForTeamEvent
                                                      updatedEditModeForTeamEvent) {
        // Reacts only when another team's fragment entered edit mode. setEditable(false) already
        // saves, so the following saveTeamData finds the hash unchanged and skips.
        if(isInEditMode && updatedEditModeForTeamEvent.teamId != teamId){
            setEditable(false);
            saveTeamData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadTeamImageEvent(UploadTeamImageEvent uploadTeamImageEvent) {
        // Reloads the team after a logo upload for this team, so init shows the new image.
        if(uploadTeamImageEvent.teamId == teamId){
            requestTeam();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events sent while stopped are missed; the
        // reloads below run again on every start.
        EventBus.getDefault().register(this);
        requestAppUser();
        requestTeam();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on pause so edits are kept when the screen is left while still in edit mode.
        saveTeamData();
    }

    private void saveTeamData() {
        // Nothing is saved before the team has loaded. If the user changes the name and then types
        // it back, the hash matches teamHash and there is no save, no upload and no label update.
        if(team != null) {
            String league = etLeague.getText().toString();
            team.setLeague(league);
            team.setName(etName.getText().toString());
            team.setAddress(teamAddress);
            if(team.getHashCode() != teamHash) {
                teamHash = team.getHashCode();
                tvName.setText(etName.getText());
                tvLeague.setText(league);
                team.save();
                team.uploadToBackend();
            }
        }
    }

    private void requestTeam() {
        new AsyncObjectLoader<Team>().querySingleWhere(Team_Table.id.eq(teamId), Team.class, new
                AsyncObjectLoader.SingleResultRunnable<Team>() {
                    @Override
                    public void run() {
                        // A result arriving after detach is dropped. Resetting teamHash to the
                        // loaded state makes later saves compare against fresh data.
                        if(isAdded()) {
                            team = getResult();
                            teamHash = team.getHashCode();
                            EditTeamFragment.this.init();
                        }
                    }
                });
    }

    private void fillEditTexts() {
        if(team != null) {
            // An empty league or name leaves both the field and the label as they were instead of
            // clearing them.
            if(!TextUtils.isEmpty(team.getLeague())) {
                etLeague.setText(team.getLeague());
                tvLeague.setText(team.getLeague());
            }
            if(!TextUtils.isEmpty(team.getName())) {
                etName.setText(team.getName());
                tvName.setText(team.getName());
            }

            // Runs on every init, so the listeners are attached again, and teamAddress is reset to
            // the team's stored address.
            addressAutocompleteFragment.setHint(getText(R.string.hint_select_team_address));
            teamAddress = team.getAddress();
            if(teamAddress !=null) {
                addressAutocompleteFragment.setText(teamAddress.toString());
            }
            addressAutocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    setAddress(place);
                    // Moves focus to the dummy view so the autocomplete field loses focus.
                    dummyFocus.requestFocus();
                }

                @Override
                public void onError(Status status) {
                    dummyFocus.requestFocus();
                    // The failure's status message is shown in a snackbar.
                    SnackbarUtil.showSnackbar(getActivity(), status.getStatusMessage(), 0);
                }
            });
            addressAutocompleteFragment.setOnPlaceDeletedListener(new PlaceDeletedListener() {
                @Override
                public void onPlaceDeleted() {
                    // Clearing the place empties the pending address; the team gets it on the next
                    // saveTeamData.
                    setAddress(null);
                }
            });

            UIUtil.setVisible(layoutEtLeague, etLeague);
            UIUtil.setVisible(layoutEtName, etName);

            // The address row is revealed only once a team has been filled in; clearFocus keeps it
            // from taking focus as it appears.
            if(addressAutocompleteLayout.getVisibility() != View.VISIBLE){
                addressAutocompleteLayout.setVisibility(View.VISIBLE);
                addressAutocompleteLayout.clearFocus();
            }
        }
    }

    private void requestAppUser() {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new
                AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                    @Override
                    public void run() {
                        appUser = getResult();
                        // The user is stored even after detach, but init runs only while attached.
                        if(isAdded()) {
                            EditTeamFragment.this.init();
                        }
                    }
                });
    }

    /**
     * Called from both asynchronous callbacks, and each step checks for its own missing data.
     * setTeamUserId must have run before a checkbox tap can select this team.
     */
    private void init() {
        fillEditTexts();
        setCbActive();
        setTeamUserId();
        setEditPen();
        setLogo();
    }

    private void setLogo() {
        if(team != null && ivLogo != null) {
            ImageHelper.setImage(new Handler(), getContext(), ivLogo, team, R.drawable
                    .icon_team_plain);
        }
    }

    /**
     * In edit mode with a logo set, the camera overlay shows and the background is hidden. In edit
     * mode without a logo, the "add" placeholder shows. Outside edit mode without a logo, the
     * plain placeholder shows; with a logo, the image from setLogo is left alone.
     */
    private void setLogoListener() {
        if (team != null && ivCameraIcon != null && ivLogoBackground != null && ivLogo != null) {
            boolean isTeamLogoSet = null != team.getImageUrl();
            if(isInEditMode && isTeamLogoSet){
                ivCameraIcon.setVisibility(View.VISIBLE);
                ivLogoBackground.setVisibility(View.GONE);
            } else {
                ivCameraIcon.setVisibility(View.GONE);
                ivLogoBackground.setVisibility(View.VISIBLE);
                if(isInEditMode) {
                    ImageHelper.clearImage(new Handler(), getContext(), ivLogo, R.drawable.icon_team_add);
                } else if(!isTeamLogoSet){
                    ImageHelper.clearImage(new Handler(), getContext(), ivLogo, R.drawable.icon_team_plain);
                }
            }
            if(isInEditMode){
                ivLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), EditTeamLogoActivity.class);
                        // EditTeamLogoActivity passes its extras unchanged to EditImageFragment,
                        // which is why the team id uses that fragment's key.
                        intent.putExtra(EditImageFragment.KEY_TEAM_ID, teamId);
                        startActivity(intent);
                    }
                });
            } else {
                ivLogo.setOnClickListener(null);
            }
        }
    }

    private void setTeamUserId() {
        // Runs only until an id is found. The loop does not stop early, so if several team users
        // match this team, the last one wins.
        if (teamUserId <= -1 && appUser != null && team != null) {
            for (TeamUser teamUser : appUser.getTeamUsers()) {
                if (teamUser.getTeam().getId() == team.getId()) {
                    teamUserId = teamUser.getId();
                }
            }
        }
    }

    /**
     * Compares against the fragment's teamId rather than the loaded team, so it works before the
     * team query returns. It is false when the user or the current team user is missing.
     */
    private boolean isCurrentTeamAssociatedWithCurrentTeamUser() {
        boolean result = false;
        if (appUser != null) {
            TeamUser teamUser = appUser.getCurrentTeamUser();
            if(teamUser != null) {
                Team team = teamUser.getTeam();
                if (team != null && team.getId() == teamId) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * A null place clears the address at once. Otherwise a low-priority thread does the geocoding
     * off the main thread and assigns teamAddress when it finishes, so a save made before then
     * still sees the previous value.
     */
    public void setAddress(final Place place){
        if(null == place){
            teamAddress = null;
        } else {
            int lowerPriority = Thread.MIN_PRIORITY;
            Thread getAddress = new Thread(){
                @Override
                public void run() {
                    if (Geocoder.isPresent()) {
                        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                        try {
                            List<android.location.Address> addresses;
                            // With neither a name nor an address, the coordinates are
                            // reverse-geocoded. Otherwise "name address" is geocoded, with a
                            // missing part replaced by an empty string: a name "Stadium" and no
                            // address give the query "Stadium ". At most one result is requested
                            // in either case.
                            if(place.getName() == null && place.getAddress() == null){
                                addresses = geocoder.getFromLocation(place.getLatLng().latitude,
                                        place.getLatLng().longitude, 1);
                            } else {
                                addresses = geocoder.getFromLocationName(
                                        (place.getName() == null ? "" : place.getName()) + " " +
                                                (place.getAddress() != null ? place.getAddress().toString() :
                                                        ""), 1);
                            }
                            // No result, an IOException or a device without a geocoder all fall
                            // back to an Address built straight from the Place. When a result is
                            // found, the place's name overrides the geocoded one.
                            if (null == addresses || addresses.isEmpty()) {
                                teamAddress = new Address(place);
                            } else {
                                teamAddress = new Address(addresses.get(0));
                                if(place.getName() != null){
                                    teamAddress.setName(place.getName().toString());
                                }
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "Problem using geocoder.", e);
                            teamAddress = new Address(place);
                        }
                    } else {
                        teamAddress = new Address(place);
                    }
                }
            };
            getAddress.setPriority(lowerPriority);
            getAddress.start();
        }
    }
}
