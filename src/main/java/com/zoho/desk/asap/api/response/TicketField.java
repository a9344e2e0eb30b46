/*
 * Describes one ticket form field that Gson reads from JSON: labels, API and field names, type,
 * read-only, mandatory and custom flags, numeric limits, allowed values, status mappings and a
 * dependency structure. The dependency arrives untyped and is exposed through
 * getDependancyMappingResponseMap, which casts it to a nested map of lists when it is a map.
 * Boolean flags have two getter styles, getIsX and isX, that read the same field.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppressing all warnings also hides the unchecked-cast warning raised by the generic cast in
 * getDependancyMappingResponseMap.
 */
@SuppressWarnings("all")
public class TicketField {

    @SerializedName("displayLabel")
    @Expose
    private String displayLabel;

    @SerializedName("apiName")
    @Expose
    private String apiName;

    @SerializedName("isCustomField")
    @Expose
    private boolean isCustomField;

    @SerializedName("fieldName")
    @Expose
    private String fieldName;

    /**
     * Declared as Object so Gson accepts whatever JSON shape arrives here. A JSON object becomes a
     * LinkedTreeMap of nested maps and lists, an array becomes an ArrayList, and a string stays a
     * String.
     */
    @SerializedName("dependency")
    @Expose
    private Object dependency;

    @SerializedName("defaultValue")
    @Expose
    private String defaultValue;

    @SerializedName("i18NLabel")
    @Expose
    private String i18NLabel;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("isReadOnly")
    @Expose
    private boolean isReadOnly;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Primitive ints stay 0 when the JSON omits the key, so a maxLength of 0 cannot be told apart
     * from a missing limit.
     */
    @SerializedName("maxLength")
    @Expose
    private int maxLength;

    @SerializedName("isMandatory")
    @Expose
    private boolean isMandatory;

    @SerializedName("toolTip")
    @Expose
    private boolean toolTip;

    @SerializedName("decimalPlaces")
    @Expose
    private int decimalPlaces;

    /**
     * Has no initializer, so getStatusMapping returns null when the key is absent, unlike
     * allowedValues, which starts as an empty list.
     */
    @SerializedName("statusMapping")
    @Expose
    private ArrayList<TicketStatusMapping> statusMapping;

    @SerializedName("isPHI")
    @Expose
    private boolean isPHI;

    @SerializedName("allowedValues")
    @Expose
    private ArrayList<String> allowedValues = new ArrayList<>();

    public ArrayList<String> getAllowedValues() {
        return allowedValues;
    }

    public String getApiName() {
        return apiName;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * When the field holds a map, the stored map itself is returned, so edits to it reach the
     * field. Otherwise each call builds a fresh HashMap, so edits to that one are lost. The cast
     * checks only the outer Map type: if an inner value is not a map of lists, a
     * ClassCastException appears later, when a caller reads that value.
     */
    public Map<String, Map<String, List<String>>> getDependancyMappingResponseMap() {
        // The dependency value is untyped; anything other than a map yields an empty mapping.
        if(dependency instanceof Map){
            return (Map<String, Map<String, List<String>>>) dependency;
        }
        return new HashMap<>();
    }

    public String getDisplayLabel() {
        return displayLabel;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getI18NLabel() {
        return i18NLabel;
    }

    public String getId() {
        return id;
    }

    public boolean getIsCustomField() {
        return isCustomField;
    }

    public boolean getIsMandatory() {
        return isMandatory;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public ArrayList<TicketStatusMapping> getStatusMapping() {
        return statusMapping;
    }

    public String getType() {
        return type;
    }

    public boolean isCustomField() {
        return isCustomField;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isPHI() {
        return isPHI;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public boolean isToolTip() {
        return toolTip;
    }

    public void setAllowedValues(ArrayList<String> allowedValues) {
        this.allowedValues = allowedValues;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setCustomField(boolean customField) {
        isCustomField = customField;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Accepts any Object, so a non-map stored here makes getDependancyMappingResponseMap return an
     * empty map. setDependency writes the same field with the typed map.
     */
    public void setDependancyMappingResponseMap(Object dependancyMappingResponseMap) {
        this.dependency = dependancyMappingResponseMap;
    }

    public void setDependency(Map<String, Map<String, List<String>>> dependency) {
        this.dependency = dependency;
    }

    public void setDisplayLabel(String displayLabel) {
        this.displayLabel = displayLabel;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setI18NLabel(String i18NLabel) {
        this.i18NLabel = i18NLabel;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setIsCustomField and setCustomField both write the same flag, as do setIsMandatory and
     * setMandatory, and setIsReadOnly and setReadOnly.
     */
    public void setIsCustomField(boolean isCustomField) {
        this.isCustomField = isCustomField;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setPHI(boolean PHI) {
        isPHI = PHI;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setStatusMapping(ArrayList<TicketStatusMapping> statusMapping) {
        this.statusMapping = statusMapping;
    }

    public void setToolTip(boolean toolTip) {
        this.toolTip = toolTip;
    }

    public void setType(String type) {
        this.type = type;
    }
}
