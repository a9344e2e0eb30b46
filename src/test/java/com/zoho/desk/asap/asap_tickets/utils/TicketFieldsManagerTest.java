/*
 * Unit tests call TicketFieldsManager's evaluators directly, with no server, covering the text,
 * numeric and date operators used by form rules, the criteria pattern that joins condition
 * results, and the decimal and date format checks. The operator evaluators return 1 for a match
 * and 0 otherwise.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketFieldsManagerTest {

    @Test
    public void textOperators() {
        // An empty field value does not count as differing from the expected text.
        assertEquals(0, TicketFieldsManager.evaluateTextOperator("isn't", "", "Refund"));
        assertEquals(1, TicketFieldsManager.evaluateTextOperator("isn't", "Order", "Refund"));
        assertEquals(1, TicketFieldsManager.evaluateTextOperator("contains", "my order 12", "order"));
        assertEquals(0, TicketFieldsManager.evaluateTextOperator("doesn't contain", "my order", "order"));
        // "Order 12" starts with "Order" but does not end with it, so the result is 0.
        assertEquals(0, TicketFieldsManager.evaluateTextOperator("ends with", "Order 12", "Order"));
        assertEquals(1, TicketFieldsManager.evaluateTextOperator("is empty", "", null));
        assertEquals(0, TicketFieldsManager.evaluateTextOperator("is not empty", "", null));
    }

    @Test
    public void numericOperatorsNeedNumbersAndFallBackToText() {
        assertEquals(1, TicketFieldsManager.evaluateNumericOperator(">", "12.5", "10"));
        assertEquals(0, TicketFieldsManager.evaluateNumericOperator("<=", "12.5", "10"));
        // A value that is not a number gives 0 instead of an error.
        assertEquals(0, TicketFieldsManager.evaluateNumericOperator("=", "abc", "4"));
        // "is not empty" needs no number to compare against and only looks at whether the value is
        // present.
        assertEquals(1, TicketFieldsManager.evaluateNumericOperator("is not empty", "7", ""));
    }

    @Test
    public void dateOperators() {
        TicketFieldsManager manager = TicketFieldsManager.getInstance();
        String format = "dd-MM-yyyy";
        // Dates are parsed with the given pattern; the second bound stays empty for operators that
        // take one date.
        assertEquals(1, manager.evaluateDateOperator("is after", "02-03-2024", "01-03-2024", "", format));
        assertEquals(1, manager.evaluateDateOperator("between", "05-03-2024", "01-03-2024", "10-03-2024", format));
        assertEquals(1, manager.evaluateDateOperator("not between", "11-03-2024", "01-03-2024", "10-03-2024", format));
        assertEquals(0, manager.evaluateDateOperator("is", "not a date", "01-03-2024", "", format));
    }

    @Test
    public void criteriaPatternCombinesConditionResultsAndBeforeOr() {
        // Numbers in the pattern are 1-based indices into the results: (1 and 0) or 1 is true.
        assertTrue(TicketFieldsManager.evaluateBooleanExpression("(1and2)or3", new ArrayList<>(Arrays.asList(1, 0, 1))));
        assertFalse(TicketFieldsManager.evaluateBooleanExpression("1 and 2", new ArrayList<>(Arrays.asList(1, 0))));
        // With 1, 0, 0, left to right gives (1 or 0) and 0, which is false; the true result shows
        // "and" is evaluated before "or": 1 or (0 and 0).
        assertTrue(TicketFieldsManager.evaluateBooleanExpression("1or2and3", new ArrayList<>(Arrays.asList(1, 0, 0))));
        // "10" is read as one index, the tenth result, which is 1; read digit by digit it would
        // point at index 1 and a nonexistent index 0.
        assertTrue(TicketFieldsManager.evaluateBooleanExpression("1or10", new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 1))));
    }

    @Test
    public void valueFormatChecks() {
        assertTrue(TicketFieldsManager.isValidDecimal("12.34", 2));
        // The second argument caps the digits after the point, so three decimals fail at a limit
        // of 2.
        assertFalse(TicketFieldsManager.isValidDecimal("12.345", 2));
        assertTrue(TicketFieldsManager.isValidDate("24-12-2024"));
        assertFalse(TicketFieldsManager.isValidDate("2024/12/24"));
        // The day must exist in its month, so 31-02 is rejected even though it matches the
        // dd-MM-yyyy shape.
        assertFalse(TicketFieldsManager.isValidDate("31-02-2024"));
    }
}
