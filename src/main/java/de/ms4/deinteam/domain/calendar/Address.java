/*
 * Address model that can be built from a Places Place, an android.location.Address, another
 * Address or a JSON object, and can be written back to JSON. It links to an Appointment through a
 * DBFlow foreign-key container and renders a readable one-line form through toString and its add
 * helper. A one-hour timeout is shared by every instance, and refreshing is left to Appointment.
 * getAppointment only works after associateAppointment has set the container.
 */
package de.ms4.deinteam.domain.calendar;

import android.text.TextUtils;

import com.google.android.gms.location.places.Place;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Address extends DTBaseModel {

    /**
     * Values held in the type field. The android.location and copy constructors always set
     * ADDRESS_TYPE_ADDRESS, while fromJSON stores whatever type its caller passes.
     */
    public static final String ADDRESS_TYPE_MEETING_POINT = "MEETING_POINT";
    public static final String ADDRESS_TYPE_ADDRESS = "ADDRESS";
    public static final String TEAM_ADDRESS = "TEAM_ADDRESS";

    /**
     * Returned by both the static getTIMEOUT and the instance getTimeOut override, so all
     * addresses share one expiry window.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(1, TimeUnit.HOURS);

    private String name;

    private String thoroughfare;

    private String subThoroughfare;

    private String locality;

    private String subLocality;

    private String administrativeArea;

    private String subAdministrativeArea;

    private String postalCode;

    private String iSOcountryCode;

    private String country;

    /**
     * Boxed so that null can mean "unknown". toJSON leaves the key out when it is null.
     */
    private Double longitude;

    private Double latitude;

    private String type;

    private long id;

    /**
     * Package-private and assigned only by associateAppointment in this class. getAppointment
     * loads through it.
     */
    ForeignKeyContainer<Appointment> appointmentForeignKeyContainer;

    public Address() {
    }

    /**
     * Only name, locality and coordinates are filled. The whole formatted address text goes into
     * locality, the other parts stay null, and type is not set. getLatLng is dereferenced without
     * a null check.
     */
    public Address(Place place) {
        if (place.getName() != null) {
            this.name = place.getName().toString();
        }
        if (place.getAddress() != null) {
            this.locality = place.getAddress().toString();
        }
        this.latitude = place.getLatLng().latitude;
        this.longitude = place.getLatLng().longitude;
    }

    /**
     * Copies each geocoder component, using the feature name as name. The primitive coordinates
     * are autoboxed, so latitude and longitude are never null here.
     */
    public Address(android.location.Address address) {
        this.name = address.getFeatureName();

        this.latitude = address.getLatitude();
        this.longitude = address.getLongitude();
        this.thoroughfare = address.getThoroughfare();
        this.subThoroughfare = address.getSubThoroughfare();
        this.locality = address.getLocality();
        this.subLocality = address.getSubLocality();
        this.administrativeArea = address.getAdminArea();
        this.subAdministrativeArea = address.getSubAdminArea();
        this.postalCode = address.getPostalCode();
        this.iSOcountryCode = address.getCountryCode();
        this.country = address.getCountryName();
        this.type = ADDRESS_TYPE_ADDRESS;
    }

    /**
     * Copies the address fields but not id or the appointment link. Type is reset to ADDRESS even
     * when the source was a meeting point.
     */
    public Address(Address address) {
        this.name = address.getName();

        this.latitude = address.getLatitude();
        this.longitude = address.getLongitude();
        this.thoroughfare = address.getThoroughfare();
        this.subThoroughfare = address.getSubThoroughfare();
        this.locality = address.getLocality();
        this.subLocality = address.getSubLocality();
        this.administrativeArea = address.getAdministrativeArea();
        this.subAdministrativeArea = address.getSubAdministrativeArea();
        this.postalCode = address.getPostalCode();
        this.iSOcountryCode = address.getiSOcountryCode();
        this.country = address.getCountry();
        this.type = ADDRESS_TYPE_ADDRESS;
    }

    /**
     * Every key is read only when JSONHelper.hasValid accepts it; anything else stays null. The
     * type comes from the parameter, not from a "type" key, so a type written by toJSON is not
     * read back here.
     */
    public static Address fromJSON(JSONObject addressJSON, Appointment appointment, String type) throws JSONException {
        Address address = new Address();
        address.setType(type);



        if(JSONHelper.hasValid("name", addressJSON)){
            address.setName(addressJSON.getString("name"));
        }

        if(JSONHelper.hasValid("thoroughfare", addressJSON)){
            address.setThoroughfare(addressJSON.getString("thoroughfare"));
        }

        if(JSONHelper.hasValid("subThoroughfare", addressJSON)){
            address.setSubThoroughfare(addressJSON.getString("subThoroughfare"));
        }

        if(JSONHelper.hasValid("locality", addressJSON)){
            address.setLocality(addressJSON.getString("locality"));
        }

        if(JSONHelper.hasValid("subLocality", addressJSON)){
            address.setSubLocality(addressJSON.getString("subLocality"));
        }

        if(JSONHelper.hasValid("administrativeArea", addressJSON)){
            address.setAdministrativeArea(addressJSON.getString("administrativeArea"));
        }

        if(JSONHelper.hasValid("subAdministrativeArea", addressJSON)){
            address.setSubAdministrativeArea(addressJSON.getString("subAdministrativeArea"));
        }

        if(JSONHelper.hasValid("postalCode", addressJSON)){
            address.setPostalCode(addressJSON.getString("postalCode"));
        }

        if(JSONHelper.hasValid("iSOcountryCode", addressJSON)){
            address.setISOcountryCode(addressJSON.getString("iSOcountryCode"));
        }

        if(JSONHelper.hasValid("country", addressJSON)){
            address.setCountry(addressJSON.getString("country"));
        }

        // getDouble throws JSONException when the value can't be read as a number, and that
        // exception propagates to the caller.
        if(JSONHelper.hasValid("longitude", addressJSON)){
            address.setLongitude(addressJSON.getDouble("longitude"));
        }

        if(JSONHelper.hasValid("latitude", addressJSON)){
            address.setLatitude(addressJSON.getDouble("latitude"));
        }

        // A null appointment leaves the container unset, so getAppointment must not be called on
        // such an address until one is associated.
        if(appointment != null) {
            address.associateAppointment(appointment);
        }

        return address;
    }

    public static ExpiryChecker.TimeOut getTIMEOUT() {

        return TIMEOUT;
    }

    /**
     * Null fields are skipped instead of being written as JSON null, so the output holds only
     * known parts plus type.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject addressObject = new JSONObject();

        if (this.name != null) {
            addressObject.put("name", this.name);
        }

        if (this.thoroughfare != null) {
            addressObject.put("thoroughfare", this.thoroughfare);
        }

        if (this.subThoroughfare != null) {
            addressObject.put("subThoroughfare", this.subThoroughfare);
        }
        if (this.locality != null) {
            addressObject.put("locality", this.locality);
        }
        if (this.subLocality != null) {
            addressObject.put("subLocality", this.subLocality);
        }
        if (this.administrativeArea != null) {
            addressObject.put("administrativeArea", this.administrativeArea);
        }
        if (this.subAdministrativeArea != null) {
            addressObject.put("subAdministrativeArea", this.subAdministrativeArea);
        }
        if (this.postalCode != null) {
            addressObject.put("postalCode", this.postalCode);
        }
        if (this.iSOcountryCode != null) {
            addressObject.put("iSOcountryCode", this.iSOcountryCode);
        }
        if (this.country != null) {
            addressObject.put("country", this.country);
        }
        if (this.longitude != null) {
            addressObject.put("longitude", this.longitude);
        }
        if (this.latitude != null) {
            addressObject.put("latitude", this.latitude);
        }
        if (this.type != null) {
            addressObject.put("type", this.type);
        }
        return addressObject;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    /**
     * Addresses are refreshed as part of their appointment. Calling this directly always throws.
     */
    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Use " + Appointment.class.getSimpleName() + "#refreshFromBackend()");
    }

    /**
     * Wraps the appointment in a DBFlow foreign-key container obtained from its container adapter,
     * rather than keeping a direct reference.
     */
    public void associateAppointment(Appointment appointment) {
        this.appointmentForeignKeyContainer = FlowManager.getContainerAdapter(Appointment.class).toForeignKeyContainer(appointment);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getSubThoroughfare() {
        return subThoroughfare;
    }

    public void setSubThoroughfare(String subThoroughfare) {
        this.subThoroughfare = subThoroughfare;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(String administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public String getSubAdministrativeArea() {
        return subAdministrativeArea;
    }

    public void setSubAdministrativeArea(String subAdministrativeArea) {
        this.subAdministrativeArea = subAdministrativeArea;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    /**
     * This pair and getiSOcountryCode/setiSOcountryCode below read and write the same field.
     * fromJSON uses this setter, and the copy constructor uses the other getter.
     */
    public String getISOcountryCode() {
        return iSOcountryCode;
    }

    public void setISOcountryCode(String iSOcountryCode) {
        this.iSOcountryCode = iSOcountryCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getiSOcountryCode() {
        return iSOcountryCode;
    }

    public void setiSOcountryCode(String iSOcountryCode) {
        this.iSOcountryCode = iSOcountryCode;
    }


    /**
     * Dereferences the container without a null check, so it relies on associateAppointment having
     * run first.
     */
    public Appointment getAppointment() {
        return appointmentForeignKeyContainer.load();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Skips null or empty parts. It prepends the delimiter only when something is already in the
     * builder, so the first part never starts with a separator; a null delimiter never adds one.
     */
    private static void add(StringBuilder sb, CharSequence str, String delim) {
        if (!TextUtils.isEmpty(str)) {
            if (delim != null && sb.length() > 0) {
                sb.append(delim);
            }
            sb.append(str.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String newName = name == null ? "" : name;
        // Only prefix the name when it doesn't merely repeat the street or locality
        if (!newName.equals(thoroughfare + " " + subThoroughfare) && (locality == null || !locality.startsWith(newName))) {
            add(sb, newName, null);
        }
        // The house number is shown only when a street is present, and it is joined with a space
        // instead of a comma.
        if (thoroughfare != null) {
            add(sb, thoroughfare, ", ");
            add(sb, subThoroughfare, " ");
        }
        add(sb, locality, ", ");
        add(sb, subLocality, ", ");
        add(sb, administrativeArea, ", ");
        add(sb, subAdministrativeArea, ", ");
        add(sb, country, ", ");
        // Fall back to the name or the coordinates when no address parts are set
        if (sb.length() == 0) {
            if (newName.length() > 0) {
                sb.append(newName);
            } else {
                // For coordinates 52.5 and 13.4 this yields "52.5 13.4". With both unset,
                // StringBuilder writes "null null".
                sb.append(latitude);
                sb.append(' ');
                sb.append(longitude);
            }
        }
        return sb.toString();
    }

    /**
     * Standard 31-multiplier combination over every address field and type, with null fields
     * counting as 0. id and the appointment link are left out. Because it is not an override of
     * hashCode, hash-based collections do not call it.
     */
    public int getHashCode(){
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (thoroughfare != null ? thoroughfare.hashCode() : 0);
        result = 31 * result + (subThoroughfare != null ? subThoroughfare.hashCode() : 0);
        result = 31 * result + (locality != null ? locality.hashCode() : 0);
        result = 31 * result + (subLocality != null ? subLocality.hashCode() : 0);
        result = 31 * result + (administrativeArea != null ? administrativeArea.hashCode() : 0);
        result = 31 * result + (subAdministrativeArea != null ? subAdministrativeArea.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (iSOcountryCode != null ? iSOcountryCode.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
        result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
