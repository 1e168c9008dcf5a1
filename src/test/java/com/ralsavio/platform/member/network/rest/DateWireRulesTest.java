/*
 * Checks that the app's JsonConverter reads dates from epoch milliseconds, given either as numbers
 * or as numeric strings, and writes them back as bare numbers.
 */
package com.ralsavio.platform.member.network.rest;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import retrofit.mime.TypedByteArray;

import static org.junit.Assert.assertEquals;

/**
 * Dates cross the wire as epoch milliseconds through the app's converter, as the receipt days come.
 */
public class DateWireRulesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void datesAreEpochMillisBothWays() throws Exception {
        JsonConverter converter = new JsonConverter();
        // The cast is needed because fromBody returns Object; the TypeToken tells it to build a
        // List of Date.
        List<Date> days = (List<Date>) converter.fromBody(new TypedByteArray("application/json",
                "[1709568000000,\"1709654400000\",null]".getBytes(StandardCharsets.UTF_8)),
                new TypeToken<List<Date>>() { }.getType());
        // A JSON null becomes a null list element rather than failing the read.
        assertEquals(Arrays.asList(new Date(1709568000000L), new Date(1709654400000L), null), days);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        converter.toBody(new Date(1709568000000L)).writeTo(out);
        // The date is written as a plain JSON number with no quotes.
        assertEquals("1709568000000", out.toString("UTF-8"));
    }
}
