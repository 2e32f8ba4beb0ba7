/*
 * Maps one row of the app_module_switch table for ORMLite, with each annotated field as a column,
 * and the DAO reads and writes whole objects through the getters and setters. Rows are looked up
 * and updated by the pair of mobileId and module, while id serves only as the generated key.
 */
package com.brirevan.common.moduleswitch.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "app_module_switch")
public class AppModuleSwitch{

    /**
     * ORMLite fills this in on insert, so a new object leaves it null; the DAO's lookups and
     * updates match on mobileId and module instead.
     */
    @DatabaseField(generatedId = true)//id
    private Integer id;

    /**
     * Together with mobileId this forms the key the DAO uses for lookup and update; being an
     * Integer it can be null.
     */
    @DatabaseField
    private Integer module;

    @DatabaseField
    private String mobileId;

    @DatabaseField
    private String appMinimumVersion;

    @DatabaseField
    private Integer display;

    @DatabaseField
    private String program;

    @DatabaseField
    private String description;//开关描述

    @DatabaseField
    private String extra;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getModule() {
        return module;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public String getAppMinimumVersion() {
        return appMinimumVersion;
    }

    public void setAppMinimumVersion(String appMinimumVersion) {
        this.appMinimumVersion = appMinimumVersion;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Builds a JSON-looking string by plain concatenation; a null string field comes out as
        // "null" inside quotes, while a null number prints as bare null.
        return "{\"AppModuleSwitch\":{" +
                "\"id\":" + id +
                ",\"module\":" + module +
                ",\"mobileId\":\"" + mobileId + '\"' +
                ",\"appMinimumVersion\":\"" + appMinimumVersion + '\"' +
                ",\"display\":" + display +
                ",\"program\":\"" + program + '\"' +
                ",\"description\":\"" + description + '\"' +
                ",\"extra\":\"" + extra + '\"' +
                '}' + '}';
    }
}
