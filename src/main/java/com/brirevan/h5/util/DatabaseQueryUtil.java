/*
 * Answers SQL queries sent from a web page. handleQuery pulls the table name after each FROM or
 * JOIN, checks every one against the tableClasses whitelist, runs the query and wraps the JSON
 * text in a JsResponse with code "000001". The table "XtcBehavior" ignores the SQL and returns
 * report records from ReportDao, while other registered tables would be run raw through an ORMLite
 * dao. An unparsable clause, an unknown table or any thrown exception all produce the "A400000"
 * params-invalid response.
 */
package com.brirevan.h5.util;

import androidx.annotation.NonNull;

import com.j256.ormlite.dao.GenericRawResults;

import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.bigdata.report.db.ReportDao;
import com.brirevan.data.common.util.ObjectUtils;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.h5.bean.DatabaseParam;
import com.brirevan.h5.js.JsResponse;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 执行h5 直接查询表格操作
 */
public class DatabaseQueryUtil {
    /////////////////////////////////////////直接执行sql语句工具//////////////////////////////////

    public static final Map<String, Class> tableClasses =
            Collections.unmodifiableMap(new HashMap<String, Class>() {{
                // Keys are matched case-sensitively against table names exactly as written in the
                // SQL; the value is the entity class handed to the dao.
                put("XtcBehavior", DbRecord.class);
            }});


    @NonNull
    public static JsResponse<String> handleQuery(@NonNull DatabaseParam param) {
        ObjectUtils.requireNonNull(param);
        String sql = param.getSql();
        LogUtil.i("handleRequest: sql=" + sql);

        List<String> tables = extractTables(sql);
        LogUtil.i("h5 want query table=" + tables);
        // For example, "select * from XtcBehavior" gives [XtcBehavior] and passes, "select * from
        // Foo" is rejected, and SQL with no FROM gives an empty list and is also rejected.
        if (allTablesRegistered(tables)) {
            try {
                JsResponse<String> response = new JsResponse<>();
                response.setCode("000001");
                response.setDesc("success");
                response.setData(queryTables(sql, tables));
                return response;
            } catch (Exception e) {
                return invalidParamsResponse();
            }
        } else {
            return invalidParamsResponse();
        }
    }

    private static boolean allTablesRegistered(List<String> tables) {
        // An empty list means no FROM or JOIN was found, or extractTables rejected a clause; both
        // cases are refused.
        if (tables.isEmpty()) {
            return false;
        }
        for (String table : tables) {
            if (!tableClasses.containsKey(table)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private static List<String> extractTables(String sql) {
        // keywordPattern finds each whole word from or join. fromPattern must then match starting
        // at that word, capturing a comma-separated list where each item is a name followed by up
        // to two more words, such as an alias or "as alias".
        Pattern keywordPattern = Pattern.compile("\\b(from|join)\\b", Pattern
                .CASE_INSENSITIVE | Pattern.MULTILINE);
        Pattern fromPattern = Pattern.compile(
                "(?:from|join)\\s+(\\w+(?:\\s+\\w+){0,2}(?:\\s*,\\s*\\w+(?:\\s+\\w+){0,2})*)", Pattern
                .CASE_INSENSITIVE | Pattern.MULTILINE);
        Pattern splitPattern = Pattern.compile("\\s*,\\s*");
        Pattern wordPattern = Pattern.compile("\\s+");
        // 匹配并提取表名
        List<String> tableList = new ArrayList<>();
        Matcher keywordMatcher = keywordPattern.matcher(sql);
        Matcher matcher = fromPattern.matcher(sql);
        while (keywordMatcher.find()) {
            // The region starts at the keyword, and lookingAt anchors the match there. If a
            // keyword is not followed by a word, as in "from (select ...", the whole list is
            // emptied so the query is refused.
            matcher.region(keywordMatcher.start(), sql.length());
            if (!matcher.lookingAt()) {
                return new ArrayList<>();
            }
            String tables = matcher.group(1).trim();
            for (String item : Arrays.asList(splitPattern.split(tables))) {
                // Keeps only the first word of each item. For example, "from T1 a, T2 as b join T3
                // c on ..." captures "T1 a, T2 as b", giving T1 and T2, then "T3 c on", giving T3.
                tableList.add(wordPattern.split(item.trim())[0]);
            }
        }
        return tableList;
    }

    @NonNull
    private static String queryTables(String sql, List<String> tables) {
        String result = "";
        // Only the first table chooses the branch. For XtcBehavior the page's SQL is never
        // executed; queryReportByStatus(0, 200L) is called instead, and a null list leaves "".
        switch (tables.get(0)) {
            case "XtcBehavior":
                List<DbRecord> logs = ReportDao.getInstance().queryReportByStatus(0, 200L);
                if (logs != null) {
                    result = JsonUtil.toJSON(logs);
                }
                break;
            default:
                // The whitelist holds only XtcBehavior, so handleQuery cannot reach this branch
                // until more entries are added. An SQLException here is logged and returns "".
                OrmLiteDao dao = new OrmLiteDao(
                        DatabaseQueryUtil.tableClasses.get(tables.get(0)), "encrypted_teacher_main.db");
                try {
                    result = rawQuery(dao, sql);
                } catch (SQLException e) {
                    LogUtil.e(e);
                }
        }
        LogUtil.i("Database", "result=" + result);
        return result;
    }


    @NonNull
    static JsResponse<String> invalidParamsResponse() {
        JsResponse<String> jsResponse = new JsResponse<>();
        jsResponse.setCode("A400000");
        jsResponse.setDesc("params invalid");
        return jsResponse;
    }

    /////////////////////////////////////////直接执行sql语句工具//////////////////////////////////


    /**
     * Runs the page's query as given and returns its rows as a json list of column-to-value maps.
     */
    private static String rawQuery(OrmLiteDao dao, String sql) throws SQLException {
        GenericRawResults<String[]> rawResults = dao.getDao().queryRaw(sql);
        try {
            String[] columns = rawResults.getColumnNames();
            List<Map<String, String>> rows = new ArrayList<>();
            // Values are paired with column names by index up to the shorter array. A
            // LinkedHashMap keeps the query's column order in the JSON.
            for (String[] values : rawResults) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length && i < values.length; i++) {
                    row.put(columns[i], values[i]);
                }
                rows.add(row);
            }
            return JsonUtil.toJSON(rows);
        } finally {
            // The finally block closes the results even if iteration or JSON conversion throws; a
            // failing close is only logged.
            try {
                rawResults.close();
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }
}
