/*
 * Runs a Job on AsyncTask's background thread and passes its result to jobDone on the main thread
 * through onPostExecute. runJob and deliverResult can be overridden to change either step.
 */
package com.evmerel.secureunisignon.common.http;

import android.os.AsyncTask;

import com.evmerel.secureunisignon.common.callback.Job;
import com.evmerel.secureunisignon.common.request.RequestParams;
import com.evmerel.secureunisignon.common.response.ResponseResult;

public class RequestTask extends AsyncTask<RequestParams, Void, ResponseResult> {
    private Job<RequestParams, ResponseResult> jobHandler;

    public RequestTask(Job<RequestParams, ResponseResult> jobHandler) {
        this.jobHandler = jobHandler;
    }

    @Override
    protected ResponseResult doInBackground(RequestParams... params) {
        return runJob(params);
    }

    protected ResponseResult runJob(RequestParams... params) {
        // Only the first argument is used; execute() with no arguments passes an empty array, so
        // the job receives null.
        final RequestParams param = params.length > 0 ? params[0] : null;
        return jobHandler.doJob(param);
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        deliverResult(result);
    }

    protected void deliverResult(ResponseResult result) {
        jobHandler.jobDone(result);
        super.onPostExecute(result);
    }
}
