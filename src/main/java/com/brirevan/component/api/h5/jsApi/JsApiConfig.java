/*
 * Gathers what a JavaScript bridge needs: a list of method modules, an optional watch id, a title
 * host agent and an activity-result registrar. A caller constructs it, fills the module list with
 * configAll or configAllexcludeTitle, and sets the agent and the registrar. The getters then hand
 * these parts to whatever builds the bridge.
 */
package com.brirevan.component.api.h5.jsApi;

import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsAliPay;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsBase;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsData;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsFunc;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsOther;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsRequest;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsResult;
import com.brirevan.component.api.h5.jsApi.JsApiMethod.JsTitle;
import com.brirevan.component.api.h5.jsApi.title.IJsTitleHostAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Js配置
 *
 */
public class JsApiConfig {

    private IJsTitleHostAgent mHostAgent;
    private IActivityResult mActivityResult;

    private List<JsBase> mJsBases;
    private String assignWatchId;

    public JsApiConfig(String assignWatchId) {
        this.assignWatchId = assignWatchId;
        // Every module added later is a fresh instance with its own enabled-name set, so narrowing
        // one config's modules leaves other configs untouched.
        mJsBases = new ArrayList<JsBase>();
    }

    /**
     * Leaves assignWatchId null.
     */
    public JsApiConfig() {
        mJsBases = new ArrayList<JsBase>();
    }

    /**
     * Returns the live list, so callers can add or adjust modules after configuration.
     */
    public List<JsBase> getJsBases() {
        return mJsBases;
    }

    public IJsTitleHostAgent getHostAgent() {
        return mHostAgent;
    }

    public IActivityResult getActivityResult() {
        return mActivityResult;
    }

    public String getAssignWatchId() {
        return assignWatchId;
    }

    public void setHostAgent(IJsTitleHostAgent hostAgent) {
        this.mHostAgent = hostAgent;
    }

    public void setActivityResult(IActivityResult activityResult) {
        this.mActivityResult = activityResult;
    }

    /**
     * Appends seven modules, each with all of its names enabled, and returns this for chaining.
     * Nothing checks for repeats, so calling this twice, or after configAllexcludeTitle, leaves
     * duplicate modules in the list.
     */
    public JsApiConfig configAll(){
        mJsBases.add(new JsData());
        mJsBases.add(new JsFunc());
        mJsBases.add(new JsRequest());
        mJsBases.add(new JsResult());
        mJsBases.add(new JsAliPay());
        mJsBases.add(new JsTitle());
        mJsBases.add(new JsOther());
        return this;
    }

    /**
     * Appends the same modules as configAll except JsTitle, six in all.
     */
    public JsApiConfig configAllexcludeTitle(){
        mJsBases.add(new JsData());
        mJsBases.add(new JsFunc());
        mJsBases.add(new JsRequest());
        mJsBases.add(new JsResult());
        mJsBases.add(new JsAliPay());
        mJsBases.add(new JsOther());
        return this;
    }
}
