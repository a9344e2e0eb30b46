/*
 * Drives the ticket form from department choice to submission. Departments load first, filtered to
 * the configured one if any, and choosing a department fires four parallel requests: fields,
 * layout rules, validation rules and templates. Each of their observers drops results for a
 * department the user has already left. buildForm creates one row and input per field, keyed by
 * API name. Every input change re-runs applyLayoutRules, which hides rows and marks rule-mandatory
 * fields. sendAction validates only the visible rows and creates the ticket with the signed-in or
 * guest API, with TicketFieldsManager's fieldsLoaded and ticketCreating flags gating both steps.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonElement;

import com.zoho.desk.asap.api.ZDPortalAPI;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.Department;
import com.zoho.desk.asap.api.response.LayoutRule;
import com.zoho.desk.asap.api.response.Product;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.ValidationRule;
import com.zoho.desk.asap.api.response.ValidationRuleFieldCondition;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldData;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.asap_tickets.viewmodels.AddEditTicketViewModel;
import com.zoho.desk.asap.common.activities.DeskAddEditBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Submit a ticket: picks the department, builds the form from its ticket fields, applies the
 * pre-filled and shown-field settings, the layout rules and the validation rules, and creates the
 * ticket (as a guest when no user is signed in).
 */
public class AddEditTicketActivity extends DeskAddEditBaseActivity {

    /**
     * Placeholder at position 0 of each field spinner; getFieldValue maps position 0 to "", so
     * this text never reaches the server.
     */
    private static final String NONE = "-None-";

    private AddEditTicketViewModel viewModel;
    /**
     * Shared instance from getInstance. Besides the two flags, it supplies the shown-field and
     * pre-filled-field maps keyed by department id.
     */
    private final TicketFieldsManager fieldsManager = TicketFieldsManager.getInstance();
    private LinearLayout formContainer;
    private View loader;
    private Spinner departmentSpinner;
    private Spinner templateSpinner;
    /**
     * Holds only the departments that passed the configured-id filter, in spinner order, so a
     * spinner position indexes straight into this list.
     */
    private List<Department> departments = new ArrayList<>();
    /**
     * Id of the department whose form is currently wanted; async observers compare against it to
     * discard stale results.
     */
    private String departmentId;
    /**
     * Insertion-ordered, so validateForm checks and collects fields in the order the server listed
     * them.
     */
    private final LinkedHashMap<String, TicketField> fields = new LinkedHashMap<>();
    /**
     * Input view per API name: a CheckBox, Spinner or EditText, as chosen in addFieldRow.
     */
    private final HashMap<String, View> fieldViews = new HashMap<>();
    /**
     * Whole row per API name (label, input holder, error text); layout rules toggle visibility on
     * this view, not on the input.
     */
    private final HashMap<String, View> fieldRows = new HashMap<>();
    /**
     * Product at index i is shown at product-spinner position i + 1, after the NONE entry.
     */
    private List<Product> products = new ArrayList<>();
    private ArrayList<LayoutRule> layoutRules = new ArrayList<>();
    private ArrayList<ValidationRule> validationRules = new ArrayList<>();
    /**
     * Rebuilt on every applyLayoutRules pass, so a field stops being mandatory once its rule's
     * condition no longer holds.
     */
    private ArrayList<String> ruleMandatoryFields = new ArrayList<>();
    /**
     * Product id requested by a default, pre-fill or template before the product list arrived;
     * loadProducts selects it once names are in the spinner.
     */
    private String pendingProductId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_activity_add_ticket);
        configureToolbar((Toolbar) findViewById(R.id.tickets_toolbar));
        mDeskTitle = findViewById(R.id.desk_title);
        setTitleToToolbar(getString(R.string.DeskPortal_Dashboard_addticket_title));
        formContainer = findViewById(R.id.tickets_form_container);
        loader = findViewById(R.id.tickets_form_loader);
        departmentSpinner = findViewById(R.id.tickets_department_spinner);
        templateSpinner = findViewById(R.id.tickets_template_spinner);
        attachmentsLinearLayout = findViewById(R.id.deskTicketAttachmentLayout);
        mErrorLayout = findViewById(R.id.desk_tickets_empty_view);
        // The view model must be initialised before loadDepartments, which relies on it for the
        // LiveData and repository.
        viewModel = new ViewModelProvider(this).get(AddEditTicketViewModel.class);
        viewModel.initialize(getApplicationContext());
        loadDepartments();
    }

    @Override
    protected void retry() {
        // Retrying restarts from the department list, so every department-specific request is
        // repeated too.
        mErrorLayout.setVisibility(View.GONE);
        loadDepartments();
    }

    private void loadDepartments() {
        loader.setVisibility(View.VISIBLE);
        // A fresh LiveData per call means the observer added below only ever sees this call's
        // result.
        viewModel.departmentsLiveData = new MutableLiveData<>();
        final DeskModelWrapper<ArrayList<Department>> wrapper = new DeskModelWrapper<>();
        ZDPortalAPI.getDepartments(new ZDPortalCallback.DepartmensCallback() {
            @Override
            public void onDepartmentsDownloaded(DepartmentsList departmentsList) {
                wrapper.setData(new ArrayList<>(departmentsList.getData()));
                viewModel.departmentsLiveData.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                viewModel.departmentsLiveData.postValue(wrapper);
            }
        }, null);
        // Observing after the request has been issued still works, because LiveData hands its
        // latest value to a newly active observer.
        viewModel.departmentsLiveData.observe(this, new Observer<DeskModelWrapper<ArrayList<Department>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<Department>> result) {
                if (result.getException() != null) {
                    loader.setVisibility(View.GONE);
                    handleError(result.getException(), false);
                    return;
                }
                // With no configured id, every department is kept. With one, only the matching
                // department is kept. Example: configured "42" keeps only the department whose id
                // is 42. If nothing matches, the list is empty and showDepartments just hides the
                // loader.
                departments = new ArrayList<>();
                String configuredId = ZohoDeskPrefUtil.getInstance(getApplicationContext()).getDepartmentId();
                for (Department department : result.getData()) {
                    if (TextUtils.isEmpty(configuredId) || configuredId.equals(String.valueOf(department.getId()))) {
                        departments.add(department);
                    }
                }
                showDepartments();
            }
        });
    }

    private void showDepartments() {
        List<String> names = new ArrayList<>();
        for (Department department : departments) {
            names.add(department.getName());
        }
        departmentSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        departmentSpinner.setVisibility(departments.size() > 1 ? View.VISIBLE : View.GONE);
        // The spinner reports its initial selection after layout. departmentId is already set to
        // the first department below, so the equality check prevents a second form load.
        departmentSpinner.setOnItemSelectedListener(new SelectionListener() {
            @Override
            void onSelected(int position) {
                String selectedId = String.valueOf(departments.get(position).getId());
                if (!selectedId.equals(departmentId)) {
                    departmentId = selectedId;
                    loadDepartmentForm();
                }
            }
        });
        if (!departments.isEmpty()) {
            departmentId = String.valueOf(departments.get(0).getId());
            loadDepartmentForm();
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    private void loadDepartmentForm() {
        loader.setVisibility(View.VISIBLE);
        // Cleared so that layout rules or template values arriving before the new fields are built
        // are ignored by applyLayoutRules.
        fieldsManager.fieldsLoaded = false;
        TicketRepository repository = viewModel.ticketRepository;
        MutableLiveData<DeskModelWrapper<ArrayList<TicketField>>> fieldsData = new MutableLiveData<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", departmentId);
        ZDPortalTicketsAPI.getTicketFields(new TicketRepository.TicketFieldsCallback(repository, departmentId, new DeskModelWrapper<ArrayList<TicketField>>(), fieldsData), params, "apiName");
        // Captured per request; if the user picks department A and then B before A's data arrives,
        // departmentId is B and A's results are dropped by the checks below.
        final String formDepartment = departmentId;
        fieldsData.observe(this, new Observer<DeskModelWrapper<ArrayList<TicketField>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<TicketField>> result) {
                if (!formDepartment.equals(departmentId)) return;
                loader.setVisibility(View.GONE);
                if (result.getException() != null) {
                    handleError(result.getException(), false);
                } else {
                    buildForm(result.getData());
                }
            }
        });
        viewModel.getLayoutRules(departmentId).observe(this, new Observer<DeskModelWrapper<ArrayList<LayoutRule>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<LayoutRule>> result) {
                if (!formDepartment.equals(departmentId)) return;
                // Rules may arrive before or after the fields. applyLayoutRules returns early
                // until buildForm sets fieldsLoaded, and buildForm applies the rules itself, so
                // either order ends with them applied.
                layoutRules = result.getData() != null ? result.getData() : new ArrayList<LayoutRule>();
                applyLayoutRules();
            }
        });
        viewModel.getValidationRules(departmentId).observe(this, new Observer<DeskModelWrapper<ArrayList<ValidationRule>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<ValidationRule>> result) {
                if (!formDepartment.equals(departmentId)) return;
                // Stored only; validation rules are consulted at submit time through
                // validationRuleError.
                validationRules = result.getData() != null ? result.getData() : new ArrayList<ValidationRule>();
            }
        });
        viewModel.getTicketTemplates(departmentId).observe(this, new Observer<DeskModelWrapper<ArrayList<TicketTemplate>>>() {
            @Override
            public void onChanged(DeskModelWrapper<ArrayList<TicketTemplate>> result) {
                if (!formDepartment.equals(departmentId)) return;
                showTemplates(result.getData());
            }
        });
    }

    private void showTemplates(final ArrayList<TicketTemplate> templates) {
        // With no templates, the template spinner is hidden and no listener is attached.
        if (templates == null || templates.isEmpty()) {
            templateSpinner.setVisibility(View.GONE);
            return;
        }
        List<String> names = new ArrayList<>();
        // The prompt occupies position 0, so template i sits at position i + 1; for example,
        // position 2 applies templates.get(1).
        names.add(getString(R.string.DeskPortal_Label_select_template));
        for (TicketTemplate template : templates) {
            names.add(template.getTemplateName());
        }
        templateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        templateSpinner.setVisibility(View.VISIBLE);
        templateSpinner.setOnItemSelectedListener(new SelectionListener() {
            @Override
            void onSelected(int position) {
                if (position > 0) {
                    applyTemplate(templates.get(position - 1).getId());
                }
            }
        });
    }

    private void applyTemplate(String templateId) {
        ZDPortalTicketsAPI.getTemplateDetails(new ZDPortalCallback.TemplatesDetailsCallback() {
            @Override
            public void onTemplateDetailsDownloaded(HashMap<String, Object> templateDetailsMap) {
                // The template's fields map runs from API name to value. Names with no input on
                // this form find no view in setFieldValue and are skipped.
                Object values = templateDetailsMap.get("fields");
                if (values instanceof Map) {
                    for (Object apiName : ((Map) values).keySet()) {
                        setFieldValue(String.valueOf(apiName), ((Map) values).get(apiName));
                    }
                    // Template values bypass the input listeners' ordering, so the rules are
                    // re-run once after all values are written.
                    applyLayoutRules();
                }
            }

            @Override
            public void onException(ZDPortalException exception) {
                handleError(exception);
            }
        }, templateId, null);
    }

    private void buildForm(ArrayList<TicketField> ticketFields) {
        // The form is rebuilt from scratch for each department; the old product choice and product
        // list are discarded too.
        formContainer.removeAllViews();
        fields.clear();
        fieldViews.clear();
        fieldRows.clear();
        pendingProductId = null;
        products = new ArrayList<>();
        List<String> shownFields = fieldsManager.fieldNamesByDepartment.get(departmentId);
        List<PreFillTicketField> prefilled = fieldsManager.prefilledFieldsByDepartment.get(departmentId);
        for (TicketField field : ticketFields) {
            String apiName = field.getApiName();
            // departmentId comes from the department spinner and is added in sendAction; status is
            // never shown on this form.
            if ("departmentId".equals(apiName) || "status".equals(apiName)) continue;
            // A null shown-field list keeps every field. Otherwise unlisted fields are dropped
            // unless mandatory. Example: with the list [subject, email], an optional phone field
            // is skipped, but a mandatory phone field stays.
            if (shownFields != null && !shownFields.contains(apiName) && !field.isMandatory()) continue;
            fields.put(apiName, field);
            addFieldRow(field);
            // The field's default value is written first so a pre-filled value for the same field
            // can override it.
            if (!TextUtils.isEmpty(field.getDefaultValue())) {
                setFieldValue(apiName, field.getDefaultValue());
            }
            // -1 means no pre-filled entry exists for this field.
            int prefillIndex = prefilled == null ? -1 : TicketFieldsManager.indexOfField(prefilled, apiName);
            if (prefillIndex != -1) {
                setFieldValue(apiName, prefilled.get(prefillIndex).getFieldValue());
                // Replaces the enabled state that addFieldRow set from the field's read-only flag.
                fieldViews.get(apiName).setEnabled(prefilled.get(prefillIndex).isEditable());
            }
        }
        // Products are requested only when the form has a product field, and only after its
        // spinner exists.
        if (fields.containsKey("productId")) {
            loadProducts();
        }
        // Set before the final rule pass so that pass, and later input-driven passes, actually
        // evaluate.
        fieldsManager.fieldsLoaded = true;
        applyLayoutRules();
    }

    private void addFieldRow(TicketField field) {
        View row = getLayoutInflater().inflate(R.layout.tickets_layout_form_field, formContainer, false);
        ((TextView) row.findViewById(R.id.tickets_field_label)).setText(field.getDisplayLabel() + (field.isMandatory() ? " *" : ""));
        // The input is added into this holder, so the row keeps its label and error text around
        // whichever input type is chosen.
        LinearLayout holder = row.findViewById(R.id.tickets_field_holder);
        View input;
        String type = field.getType();
        if ("Boolean".equals(type)) {
            input = new CheckBox(this);
            ((CheckBox) input).setOnCheckedChangeListener((button, checked) -> applyLayoutRules());
        } else if ("Picklist".equals(type) || "LookUp".equals(type) || "productId".equals(field.getApiName())) {
            // Used for picklists, lookups and the product field. The product spinner starts with
            // the field's allowed values and is re-filled by loadProducts.
            Spinner spinner = new Spinner(this);
            List<String> values = new ArrayList<>();
            values.add(NONE);
            // Each allowed value is shown and matched as plain text; setFieldValue and
            // getFieldValue both use this text, except for products.
            values.addAll(field.getAllowedValues());
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, values));
            spinner.setOnItemSelectedListener(new SelectionListener() {
                @Override
                void onSelected(int position) {
                    applyLayoutRules();
                }
            });
            input = spinner;
        } else {
            EditText editText = new EditText(this);
            editText.setInputType(inputTypeOf(type));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    applyLayoutRules();
                }
            });
            input = editText;
        }
        // Read-only fields are shown but cannot be edited.
        input.setEnabled(!field.isReadOnly());
        holder.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        formContainer.addView(row);
        fieldViews.put(field.getApiName(), input);
        fieldRows.put(field.getApiName(), row);
    }

    /**
     * Picks the soft-keyboard type from the field type. Example: Currency gets a numeric keyboard
     * with a decimal point. Unknown types fall back to plain text.
     */
    private static int inputTypeOf(String type) {
        if ("Email".equals(type)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        if ("Phone".equals(type)) return InputType.TYPE_CLASS_PHONE;
        if ("Number".equals(type)) return InputType.TYPE_CLASS_NUMBER;
        if ("Decimal".equals(type) || "Currency".equals(type) || "Percent".equals(type)) return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        if ("Textarea".equals(type)) return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        return InputType.TYPE_CLASS_TEXT;
    }

    private void loadProducts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", departmentId);
        ZDPortalAPI.getProductsList(new ZDPortalCallback.ProductsCallback() {
            @Override
            public void onProductsDownloaded(ProductsList productsList) {
                // Replaces the list productPosition and getFieldValue index into; it is read as
                // position minus one.
                products = productsList.getData();
                List<String> names = new ArrayList<>();
                names.add(NONE);
                for (Product product : products) {
                    names.add(product.getProductName());
                }
                // Setting a new adapter resets the selection, so the pending id is reapplied,
                // falling back to position 0 (NONE) when no product matches.
                View spinner = fieldViews.get("productId");
                if (spinner instanceof Spinner) {
                    ((Spinner) spinner).setAdapter(new ArrayAdapter<>(AddEditTicketActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                    ((Spinner) spinner).setSelection(productPosition(pendingProductId));
                }
            }

            @Override
            public void onException(ZDPortalException exception) {
                handleError(exception);
            }
        }, params);
    }

    private void setFieldValue(String apiName, Object value) {
        View view = fieldViews.get(apiName);
        // A null value clears the input: it becomes empty text, an unchecked box or position 0.
        String text = value == null ? "" : String.valueOf(value);
        // Boolean.parseBoolean checks the box only for "true", ignoring case; any other text
        // leaves it unchecked.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(Boolean.parseBoolean(text));
        } else if (view instanceof Spinner) {
            ArrayAdapter adapter = (ArrayAdapter) ((Spinner) view).getAdapter();
            // Matches on display text; a missing value gives -1, which the clamp below turns into
            // position 0.
            int position = adapter.getPosition(text);
            // The product field is matched by product id, not name. Before the products load this
            // yields 0, and the id is kept for loadProducts to apply.
            if ("productId".equals(apiName)) {
                pendingProductId = text;
                position = productPosition(text);
            }
            ((Spinner) view).setSelection(Math.max(position, 0));
        } else if (view instanceof EditText) {
            ((EditText) view).setText(text);
        }
    }

    private int productPosition(String productId) {
        // The +1 offset skips NONE. Example: with products whose ids are 7 and 9, "9" gives
        // position 2; an unknown id gives 0.
        for (int i = 0; i < products.size(); i++) {
            if (String.valueOf(products.get(i).getId()).equals(productId)) return i + 1;
        }
        return 0;
    }

    // The value the user gave a field, as the server takes it ("" when empty)
    private String getFieldValue(String apiName) {
        View view = fieldViews.get(apiName);
        if (view instanceof CheckBox) {
            return String.valueOf(((CheckBox) view).isChecked());
        } else if (view instanceof Spinner) {
            int position = ((Spinner) view).getSelectedItemPosition();
            // Position 0 is NONE (and -1 means nothing is selected), so both count as no value.
            if (position <= 0) return "";
            // The bound check covers a product spinner still holding the allowed-values adapter;
            // in that case the selected text is returned instead of an id.
            if ("productId".equals(apiName) && position <= products.size()) {
                return products.get(position - 1).getId();
            }
            return String.valueOf(((Spinner) view).getSelectedItem());
        } else if (view instanceof EditText) {
            return ((EditText) view).getText().toString().trim();
        }
        return "";
    }

    private int evaluateCondition(String fieldName, String operator, List<String> expected) {
        // A condition may name a field that is not on this form; its type is then "" and its value
        // "", so it is judged as text against an empty value.
        TicketField field = fields.get(fieldName);
        String value = getFieldValue(fieldName);
        String first = expected.isEmpty() ? "" : expected.get(0);
        String type = field == null ? "" : field.getType();
        // Numeric types compare against the first expected value only.
        if ("Number".equals(type) || "Decimal".equals(type) || "Currency".equals(type) || "Percent".equals(type)) {
            return TicketFieldsManager.evaluateNumericOperator(operator, value, first);
        }
        // Date conditions pass a second expected value (or "") so two-value operators can use it,
        // and parse with a date-only or date-time pattern depending on the type.
        if ("Date".equals(type) || "DateTime".equals(type)) {
            return fieldsManager.evaluateDateOperator(operator, value, first, expected.size() > 1 ? expected.get(1) : "",
                    "Date".equals(type) ? "dd-MM-yyyy" : "dd-MM-yyyy hh:mm a");
        }
        // With no expected values, the operator is still evaluated, against an empty string.
        if (expected.isEmpty()) {
            return TicketFieldsManager.evaluateTextOperator(operator, value, "");
        }
        // A negative operator must hold for every listed value, a positive one for any
        boolean negative = operator.startsWith("isn't") || operator.startsWith("doesn't");
        // Example: "is" with [a, b] and value b: a fails and the loop continues, then b holds and
        // 1 is returned. "isn't" with [a, b] and value b: a holds and the loop continues, then b
        // fails and 0 is returned at once.
        for (String option : expected) {
            boolean holds = TicketFieldsManager.evaluateTextOperator(operator, value, option) == 1;
            if (holds != negative) return holds ? 1 : 0;
        }
        return negative ? 1 : 0;
    }

    /**
     * One entry of a layout rule's conditions: while its condition holds, the fields under
     * actions.show are shown (they stay hidden otherwise) and those under actions.mandate are
     * mandatory.
     */
    static final class LayoutRuleCase {
        /**
         * API name of the field the condition tests; it is passed to evaluateCondition together
         * with condition and values().
         */
        String fieldName;
        String condition;
        /**
         * Kept as raw JSON because the rule's value may be a single string or an array of strings.
         */
        JsonElement value;
        /**
         * Initialised so that, when Gson builds the case through the no-argument constructors, a
         * missing actions, show or mandate entry still reads as an empty list.
         */
        Actions actions = new Actions();

        static final class Actions {
            ArrayList<String> show = new ArrayList<>();
            ArrayList<String> mandate = new ArrayList<>();
        }

        /**
         * Flattens value into strings. An array such as ["High","Urgent"] gives two entries, a
         * single primitive gives one, and a missing or JSON-null value gives an empty list.
         */
        List<String> values() {
            List<String> values = new ArrayList<>();
            if (value != null && value.isJsonArray()) {
                for (JsonElement item : value.getAsJsonArray()) values.add(item.getAsString());
            } else if (value != null && !value.isJsonNull()) {
                values.add(value.getAsString());
            }
            return values;
        }
    }

    // Fields named by a layout rule show only while its conditions hold; they may become mandatory then
    private void applyLayoutRules() {
        // Before buildForm finishes there are no rows to toggle and no field values to test.
        if (!fieldsManager.fieldsLoaded) return;
        ArrayList<String> shown = new ArrayList<>();
        // ruled gathers every field named by any show action, whether or not its condition holds;
        // shown gathers only those whose condition holds.
        ArrayList<String> ruled = new ArrayList<>();
        ruleMandatoryFields = new ArrayList<>();
        for (LayoutRule rule : layoutRules) {
            if (rule.getConditions() == null) continue;
            for (JsonElement element : rule.getConditions()) {
                LayoutRuleCase ruleCase = gson.fromJson(element, LayoutRuleCase.class);
                // Each condition entry is evaluated on its own, and any entry that holds is enough
                // to show its fields.
                ruled.addAll(ruleCase.actions.show);
                if (evaluateCondition(ruleCase.fieldName, ruleCase.condition, ruleCase.values()) == 1) {
                    shown.addAll(ruleCase.actions.show);
                    ruleMandatoryFields.addAll(ruleCase.actions.mandate);
                }
            }
        }
        for (String apiName : fieldRows.keySet()) {
            // A field named by no rule is always visible. A ruled field is visible only while some
            // holding case shows it. Example: if a case shows phone when priority is High, phone
            // hides while priority is Low.
            boolean visible = !ruled.contains(apiName) || shown.contains(apiName);
            fieldRows.get(apiName).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showFieldError(String apiName, String message) {
        // Assumes a row exists for the API name, which holds for every field in fields.
        TextView error = fieldRows.get(apiName).findViewById(R.id.tickets_field_error);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
    }

    // Checks the shown fields and collects their values; null when the form has errors
    private List<TicketFieldData> validateForm() {
        List<TicketFieldData> values = new ArrayList<>();
        boolean valid = true;
        for (TicketField field : fields.values()) {
            String apiName = field.getApiName();
            View row = fieldRows.get(apiName);
            // Errors from the previous submit attempt are cleared first, including those on rows
            // now hidden.
            row.findViewById(R.id.tickets_field_error).setVisibility(View.GONE);
            // Hidden rows are neither validated nor sent.
            if (row.getVisibility() != View.VISIBLE) continue;
            String value = getFieldValue(apiName);
            String type = field.getType();
            String error = null;
            // getFieldValue returns "true" or "false" for a checkbox, never an empty string. A
            // mandatory checkbox therefore counts as missing only while unchecked, and an optional
            // unchecked one is sent as "false".
            if (TextUtils.isEmpty(value) || ("Boolean".equals(type) && (field.isMandatory() || ruleMandatoryFields.contains(apiName)) && !Boolean.parseBoolean(value))) {
                if (field.isMandatory() || ruleMandatoryFields.contains(apiName)) {
                    error = getString(R.string.DeskPortal_Errormsg_mandatory_field, field.getDisplayLabel());
                }
            } else if (field.getMaxLength() > 0 && !TicketFieldsManager.checkMaxLength(field, value)) {
                // This branch runs only when maxLength is positive; 0 or less means no limit.
                error = getString(R.string.DeskPortal_Errormsg_field_length_exceeds, field.getMaxLength());
            } else if ("Email".equals(type) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()
                    || "Decimal".equals(type) && !TicketFieldsManager.isValidDecimal(value, field.getDecimalPlaces())
                    || "Date".equals(type) && !TicketFieldsManager.isValidDate(value)
                    || "DateTime".equals(type) && !TicketFieldsManager.isValidDateTime(value, false)) {
                // Format checks run only on non-empty values, so an empty optional field never
                // reports an invalid value.
                error = getString(R.string.DeskPortal_Errormsg_invalid_value, field.getDisplayLabel());
            }
            // Validation rules are checked only after the basic checks pass, so a field shows at
            // most one error at a time.
            if (error == null) {
                error = validationRuleError(field);
            }
            if (error != null) {
                showFieldError(apiName, error);
                valid = false;
            }
            // Values are still collected after an error, but discarded by the null return. Empty
            // values are left out of the request.
            if (!TextUtils.isEmpty(value)) {
                values.add(new TicketFieldData(apiName, value, field.getDisplayLabel()));
            }
        }
        // Every visible field is checked before returning, so all errors show at once rather than
        // only the first.
        return valid ? values : null;
    }

    // A field passes its validation rule when all of the rule's field conditions hold
    private String validationRuleError(TicketField field) {
        for (ValidationRule rule : validationRules) {
            // Only rules naming this field, and having at least one condition, apply.
            if (!field.getApiName().equals(rule.getFieldName()) || rule.getFieldConditions().isEmpty()) continue;
            ArrayList<Integer> results = new ArrayList<>();
            StringBuilder pattern = new StringBuilder();
            for (ValidationRuleFieldCondition condition : rule.getFieldConditions()) {
                // Each condition's single value is wrapped as a one-item list, so text conditions
                // compare against that one value only.
                results.add(evaluateCondition(condition.getFieldName(), condition.getCondition(), Collections.singletonList(condition.getValue())));
                // Builds the expression from condition indexes joined by "and"; three conditions
                // give "1and2and3", and results holds each index's outcome in the same order.
                pattern.append(results.size() > 1 ? "and" : "").append(results.size());
            }
            // The first rule that fails decides the message; later rules for the field are not
            // evaluated.
            if (!TicketFieldsManager.evaluateBooleanExpression(pattern.toString(), results)) {
                return getString(R.string.DeskPortal_Errormsg_invalid_value, field.getDisplayLabel());
            }
        }
        return null;
    }

    @Override
    public void sendAction() {
        // Taps are ignored while a create is in flight or before the current department's fields
        // are built.
        if (fieldsManager.ticketCreating || !fieldsManager.fieldsLoaded) return;
        List<TicketFieldData> values = validateForm();
        if (values == null) {
            Toast.makeText(this, R.string.DeskPortal_Errormsg_form_has_errors, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> ticketData = new HashMap<>();
        HashMap<String, Object> customFields = new HashMap<>();
        // Added here because buildForm leaves departmentId out of the form fields.
        ticketData.put("departmentId", departmentId);
        // Standard fields go at the top level of the request, and custom fields are nested under
        // "cf". Example: subject stays top-level while a custom field moves into the cf map.
        for (TicketFieldData value : values) {
            (fields.get(value.fieldName).isCustomField() ? customFields : ticketData).put(value.fieldName, value.fieldValue);
        }
        // The cf key is sent only when at least one custom field has a value.
        if (!customFields.isEmpty()) {
            ticketData.put("cf", customFields);
        }
        // Only attachments whose upload finished are in attachmentList; their ids are sent as
        // uploads.
        if (!attachmentList.isEmpty()) {
            ticketData.put("uploads", DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList));
        }
        // Set before the request so repeated taps return early until onTicketSubmitted clears the
        // flag.
        fieldsManager.ticketCreating = true;
        loader.setVisibility(View.VISIBLE);
        // The same payload goes to the signed-in create call or to the guest create call,
        // depending on sign-in state.
        if (ZohoDeskPrefUtil.getInstance(getApplicationContext()).isUserSignedIn()) {
            ZDPortalTicketsAPI.createTicket(new ZDPortalCallback.CreateTicketCallback() {
                @Override
                public void onTicketCreated(Ticket ticket) {
                    onTicketSubmitted(ticket, null);
                }

                @Override
                public void onException(ZDPortalException exception) {
                    onTicketSubmitted(null, exception);
                }
            }, ticketData, null);
        } else {
            ZDPortalTicketsAPI.createGuestTicket(new ZDPortalCallback.CreateGuestTicketCallback() {
                @Override
                public void onGuestTicketCreated(Ticket ticket) {
                    onTicketSubmitted(ticket, null);
                }

                @Override
                public void onException(ZDPortalException exception) {
                    onTicketSubmitted(null, exception);
                }
            }, ticketData, null);
        }
    }

    private void onTicketSubmitted(Ticket ticket, ZDPortalException exception) {
        // The UI changes and the flag reset run on the main thread, whichever thread delivers the
        // callback.
        runOnUiThread(() -> {
            fieldsManager.ticketCreating = false;
            loader.setVisibility(View.GONE);
            // Listeners on the fields manager hear about both outcomes, before this screen
            // finishes or shows its error.
            fieldsManager.notifyTicketCreated(ticket, exception);
            if (ticket != null) {
                Toast.makeText(this, R.string.DeskPortal_Toastmsg_ticket_added_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The message resource is set before handleError so the failure shows the
                // ticket-specific text.
                serverErrorMsgRes = R.string.DeskPortal_Errormsg_ticket_add_failed;
                handleError(exception);
            }
        });
    }

    @Override
    public void uploadAttachments(String type, String fileName, Uri uri, View attachmentHolder, final int index, final View view) {
        viewModel.uploadAttachment(fileName, uri, index).observe(this, new Observer<DeskAttachmentModelWrapper<com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse>>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper<com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse> result) {
                // Each upload has its own LiveData, and its result carries the attachment index
                // that keys the pending and finished maps.
                view.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                // The pending entry and the count are reduced whether the upload succeeded or
                // failed.
                attachmentListTobeUploaded.remove(result.getAttachIndex());
                attachmentCount--;
                // On success the response is stored under its index, and sendAction later turns
                // the entries into upload ids.
                if (result.getException() == null) {
                    attachmentList.put(result.getAttachIndex(), result.getData());
                } else {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(result.getException());
                    // A failed upload's row is removed, so the user no longer sees an attachment
                    // that will not be sent.
                    attachmentsLinearLayout.removeView(view);
                }
            }
        });
    }

    /**
     * Narrows OnItemSelectedListener to the one callback these spinners need; onNothingSelected is
     * ignored.
     */
    private abstract static class SelectionListener implements AdapterView.OnItemSelectedListener {
        abstract void onSelected(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
