/*
 * Fetches the subject list from the server at startup and caches its raw JSON for later use.
 * runTask maps the AppConstantData response to a list of SubjectBean and saves the JSON string
 * while parsing, then subscribes on the main thread. The parsed list is not used any further here,
 * and only HTTP errors get extra handling, through the logged HttpSubscriber override.
 */
package com.drabeza.watch.teacher.launcher.task.startup;

import android.app.Activity;
import android.text.TextUtils;

import com.drabeza.watch.teacher.manager.launcher.LauncherTask;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.component.api.personal.PersonalApi;
import com.brirevan.component.api.personal.SubjectShareTool;
import com.brirevan.component.api.personal.bean.SubjectBean;
import com.brirevan.component.api.system.bean.AppConstantData;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 查询科目List
 *
 */
public class GetSubjectTask extends LauncherTask {
    private static final String TAG = "WatchStatusTask";

    public GetSubjectTask(Activity activity){
        super(activity, TAG);
    }

    @Override
    public void runTask() {
        //查询科目数据
        Observable<List<SubjectBean>> observable = PersonalApi.getSubjectList(application).map(new Func1<AppConstantData, List<SubjectBean>>() {
            @Override
            public List<SubjectBean> call(AppConstantData appConstantData) {
                return parseSubjects(appConstantData);
            }

            public List<SubjectBean> parseSubjects(AppConstantData appConstantData) {
                LogUtil.d("appConstantData:" + appConstantData);
                // A null response or an empty value gives an empty list rather than null, and any
                // subject JSON saved before is left as it was.
                if (appConstantData == null || TextUtils.isEmpty(appConstantData.getV())) {
                    return new ArrayList<>();
                }
                // The raw JSON string is stored, not the parsed list, and only when it parses.
                List<SubjectBean> subjectList = JsonUtil.toCollection(appConstantData.getV(), List.class, SubjectBean.class);
                //保存科目Json数据
                if (subjectList != null) {
                    SubjectShareTool.saveSubjectList(application, appConstantData.getV());
                }
                // When toCollection returns null, nothing has been saved and null is what the map
                // emits.
                return subjectList;
            }
        });

        // Subscribing is what starts the request, since the Observable chain does nothing until it
        // is subscribed; no onNext is overridden here.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<List<SubjectBean>>() {
            @Override
            public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
                // Calling super first keeps the base class's error handling, and the logging is
                // added after it.
                super.onHttpError(e, codeWapper);
                LogUtil.e("GetSubjectTask error!", e);
            }
        });
    }

}
