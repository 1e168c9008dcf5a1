/*
 * Gson-backed Retrofit converter whose no-argument form shares one static Gson that reads and
 * writes Date fields through TimeTypeAdapter.
 */
package com.ralsavio.platform.member.network.rest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import retrofit.converter.GsonConverter;

public class JsonConverter extends GsonConverter {
    /**
     * Built once at class load and shared by every instance made with the no-argument constructor.
     */
    static final Gson gson;
    static {
        gson = new GsonBuilder()
                   .registerTypeAdapter(Date.class, new TimeTypeAdapter())
                   .create();
    }

    public JsonConverter() {
        this(gson);
    }

    public JsonConverter(Gson gson) {
        super(gson);
    }
}
