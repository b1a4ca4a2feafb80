/*
 * Keeps push campaign messages as rows of a content-provider table and drives the launcher icon's
 * breathing lamp from those rows. parsePushMessage is the entry point: it decodes the JSON
 * content, rejects bad times or empty text, and sends the message to openBreathingLamp or
 * closeBreathingLamp according to IsEnd. The open path stores the row already flagged as shown,
 * then decides which row the launcher displays. The close path deletes the row and falls back to
 * the remaining row with the greatest BeginTime. Rows have no key: every lookup, delete and update
 * matches all seven data columns. WakeLockHelper.notifyBreathingLamp gets true on paths that clear
 * or close and false on paths that show a message.
 */
package app.config2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.ActivityData;

import app.launcher.WakeLockHelper;
import app.push.PushMessage;
import app.util2.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {

    /**
     * 根据新的推送消息生成values
     */
    public static ContentValues toContentValues(ActivityData newActivityData) {
        ContentValues values = new ContentValues();
        values.put("ResourceType", newActivityData.getResourceType());
        values.put("ResourceId", newActivityData.getResourceId());
        values.put("BeginTime", newActivityData.getBeginTime());
        values.put("EndTime", newActivityData.getEndTime());
        values.put("Message", newActivityData.getMessage());
        // Stored as 1 or 0 so that queryShowingMessage's filter on "1" matches it; the read
        // methods turn any non-zero value back into true.
        values.put("ShowinLauncher", newActivityData.isShowinLauncher() ? 1 : 0);
        values.put("Title", newActivityData.getTitle());
        values.put("Content", newActivityData.getContent());
        return values;
    }

    /**
     * 清除所有推送消息
     */
    public static void clearPushMessages() {
        Context context = AppContext.getInstance();
        // A null selection deletes every row, including the flagged one. The lamp is not touched
        // here, so a caller that needs the launcher updated must notify it before the rows
        // disappear.
        context.getContentResolver().delete(
                Uri.parse("content://com.zte.quickgame/pushmessage"), null, null);
    }

    /**
     * 打开neostore的时候需要到启动图标呼吸灯清除数据
     * 
     */
    public static void clearOnLorlavioOpen() {
        // 1.先取出桌面当前显示的推送消息，如果存在，那么通知桌面关闭呼吸灯
        ActivityData activityData = queryShowingMessage();
        // The shown row has to be read before clearPushMessages runs, because afterwards nothing
        // is left to pass to the launcher. If no row is flagged, the lamp is left alone but the
        // table is still emptied.
        if (activityData != null) {
            WakeLockHelper.notifyBreathingLamp(AppContext.getInstance(), true,
                    activityData.getMessage(), activityData.getEndTime());
        }
        // 2.清理当前数据库中的所有数据
        clearPushMessages();
        AppLogger.debugFormatted("PushReceiver",
                "when open lorlavio,clear pushMessage");
    }

    /**
     * 收到推送关闭消息的处理：数据库中不存在该消息时直接返回；存在时删除该消息，
     * 如果桌面显示的正是该消息，那么改为显示数据库中开始时间最新的消息，没有消息时关闭图标呼吸灯
     */
    public static void closeBreathingLamp(ActivityData newActivityData) {
        // 1.查询数据库中是否存在该推送消息
        boolean hasMessage = existsMessage(newActivityData);
        if (hasMessage) {// 2.有相同的推送消息
            // Read before deleteMessage, because the delete may remove the very row that is being
            // compared.
            ActivityData showActivityData = queryShowingMessage();
            // 2.1判断当前桌面图标展示的是否与推送内容是否一致
            boolean flag = isSameMessage(showActivityData, newActivityData);
            // 2.2删除数据库中的该条数据
            deleteMessage(newActivityData);
            // The lamp state only changes when the closed message is the one on the icon;
            // otherwise the delete above is all that happens.
            if (flag) {// 桌面显示的是当前推送内容
                // 2.3查询数据库中开始时间最新的消息，如果有，那么将该消息显示在桌面图标上
                ActivityData latestActivityData = queryLatestMessage();
                // The query runs after the delete, so it picks among the rows that remain.
                // Example: rows with BeginTime 10 and 20, and the shown row 20 is closed; the row
                // with 10 becomes the candidate.
                if (latestActivityData != null) {
                    // showOnDesktop checks expiry again, so an expired fallback causes a purge and
                    // possibly a second fallback or the lamp being cleared.
                    showOnDesktop(latestActivityData);
                } else {
                    // 2.4如果没有，那么设置图标呼吸灯灭
                    WakeLockHelper.notifyBreathingLamp(AppContext.getInstance(), true,
                            newActivityData.getMessage(), newActivityData.getEndTime());
                }
                AppLogger.debugFormatted("PushReceiver",
                        "closeBrathingLamp \u684c\u9762\u663e\u793a\u7684\u6d88\u606f\u4e0e\u5f53\u524d\u7684\u5173\u95ed\u6d88\u606f\u662f\u540c\u4e00\u6761");
            } else {
                // 桌面显示的推送不是当前的关闭内容，那么仅仅删除数据库中的相对应的推送消息即可
                AppLogger.debugFormatted("PushReceiver",
                        "closeBrathingLamp \u684c\u9762\u663e\u793a\u7684\u6d88\u606f\u4e0e\u5f53\u524d\u7684\u5173\u95ed\u6d88\u606f\u4e0d\u662f\u662f\u540c\u4e00\u6761");
            }
        } else {// 数据库中不包含该消息，整个流程结束
            AppLogger.debugFormatted("PushReceiver",
                    "closeBrathingLamp the close pushmessage is not exist");
        }
    }

    /**
     * 由于在删除消息的时候需要判断桌面显示的消息与待删除的消息时不是同一条
     */
    public static boolean isSameMessage(ActivityData showActivityData,
            ActivityData newActivityData) {
        // A null on either side gives false, so a missing shown row never counts as the message
        // being closed.
        if (showActivityData == null || newActivityData == null) {
            return false;
        }
        // Numbers compare with ==, strings with equals called on the shown row. Message, Title and
        // Content of showActivityData must therefore be non-null; rows that come through
        // parsePushMessage have all three non-empty.
        return showActivityData.getResourceId() == newActivityData.getResourceId()
                && showActivityData.getResourceType() == newActivityData.getResourceType()
                && showActivityData.getBeginTime() == newActivityData.getBeginTime()
                && showActivityData.getEndTime() == newActivityData.getEndTime()
                && showActivityData.getMessage().equals(newActivityData.getMessage())
                && showActivityData.getTitle().equals(newActivityData.getTitle())
                && showActivityData.getContent().equals(newActivityData.getContent());
    }

    /**
     * 判断当前的消息通知是否已经过期，消息为null时也视为过期
     */
    public static boolean isExpired(ActivityData activityData) {
        // An end time equal to the current millisecond counts as expired. This is the same
        // boundary as removeExpired's "EndTime <=" filter. Example: EndTime 1000 and now 1000
        // gives true.
        if (activityData != null) {
            long endDate = activityData.getEndTime();
            long now = Calendar.getInstance().getTimeInMillis();
            if (endDate > now) {
                AppLogger.debugFormatted("PushReceiver",
                        "\u5f53\u524d\u63a8\u9001\u6d88\u606f\u672a\u8fc7\u671f " + activityData.getEndTime() + "," + now);
                return false;
            } else {
                AppLogger.debugFormatted("PushReceiver",
                        "\u5f53\u524d\u63a8\u9001\u6d88\u606f\u5df2\u8fc7\u671f " + activityData.getEndTime() + "," + now);
                return true;
            }
        }
        // A null message is reported as expired.
        return true;
    }

    /**
     * 检查当前桌面显示的消息
     */
    public static ActivityData queryShowingMessage() {
        Context context = AppContext.getInstance();
        // No sort order is given, so when several rows carry the flag, which one comes first is up
        // to the provider.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.zte.quickgame/pushmessage"), null,
                "ShowinLauncher =? ", new String[] { String.valueOf(1) }, null);
        ActivityData activityData = null;
        // A null cursor or an empty result leaves the result null.
        if (cursor != null && cursor.moveToFirst()) {
            activityData = new ActivityData();
            int ResourceId = cursor.getInt(cursor.getColumnIndex("ResourceId"));
            int ResourceType = cursor.getInt(cursor
                    .getColumnIndex("ResourceType"));
            long BeginTime = cursor.getLong(cursor.getColumnIndex("BeginTime"));
            long EndTime = cursor.getLong(cursor.getColumnIndex("EndTime"));
            String Message = cursor.getString(cursor.getColumnIndex("Message"));
            String Title = cursor.getString(cursor.getColumnIndex("Title"));
            String Content = cursor.getString(cursor.getColumnIndex("Content"));
            boolean ShowinLauncher = cursor.getInt(cursor
                    .getColumnIndex("ShowinLauncher")) == 0 ? false : true;
            activityData.setResourceId(ResourceId);
            activityData.setResourceType(ResourceType);
            activityData.setBeginTime(BeginTime);
            activityData.setEndTime(EndTime);
            activityData.setMessage(Message);
            activityData.setTitle(Title);
            activityData.setContent(Content);
            activityData.setShowinLauncher(ShowinLauncher);
        }
        // The cursor is closed on both the found and the not-found path.
        if (cursor != null) {
            cursor.close();
        }
        return activityData;
    }

    /**
     * 向数据库中插入推送消息
     */
    public static void insertMessage(ActivityData newActivityData) {
        // A null message is ignored without any report.
        if (newActivityData == null) {
            return;
        }
        Context context = AppContext.getInstance();
        ContentValues values = toContentValues(newActivityData);
        // The insert is unconditional: an identical push received twice adds two identical rows.
        // deleteMessage's all-column match later removes both.
        context.getContentResolver().insert(
                Uri.parse("content://com.zte.quickgame/pushmessage"), values);

    }

    /**
     * 是否已存在该条推送消息
     */
    public static boolean existsMessage(ActivityData newActivityData) {
        if (newActivityData == null) {
            return false;
        }
        boolean hasMessage = false;
        Context context = AppContext.getInstance();
        // Every one of the seven fields must match, so a message that differs only in Title counts
        // as a different message. All values are bound as strings.
        String where = "ResourceId =? and ResourceType =? and BeginTime =? and EndTime =? and Message =? and Title =? and Content =?";
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.zte.quickgame/pushmessage"),
                null,
                where,
                new String[] { String.valueOf(newActivityData.getResourceId()),
                        String.valueOf(newActivityData.getResourceType()),
                        String.valueOf(newActivityData.getBeginTime()),
                        String.valueOf(newActivityData.getEndTime()),
                        newActivityData.getMessage(), newActivityData.getTitle(),
                        newActivityData.getContent() }, null);
        // A null cursor reads as "not present".
        if (cursor != null) {
            // Any count above zero counts, so duplicate rows still give true.
            if (cursor.getCount() > 0) {
                hasMessage = true;
            }
            cursor.close();
        }
        return hasMessage;
    }

    /**
     * 判断当前的流推送消息是否是新的
     */
    public static boolean isMessageChanged(ActivityData showActivityData,
            ActivityData newActivityData) {
        // Cases: no shown row but a new one gives true; a missing new message gives false. When
        // both are present the result is the exact negation of isSameMessage.
        if (showActivityData == null && newActivityData != null) {
            return true;
        }
        // Reached with a null here only when newActivityData is null, because the case where only
        // showActivityData is null returned above.
        if (showActivityData == null || newActivityData == null) {
            return false;
        }
        return !(showActivityData.getResourceId() == newActivityData.getResourceId())
                || !(showActivityData.getResourceType() == newActivityData.getResourceType())
                || !(showActivityData.getBeginTime() == newActivityData.getBeginTime())
                || !(showActivityData.getEndTime() == newActivityData.getEndTime())
                || !(showActivityData.getMessage().equals(newActivityData.getMessage()))
                || !(showActivityData.getTitle().equals(newActivityData.getTitle()))
                || !(showActivityData.getContent().equals(newActivityData.getContent()));
    }

    /**
     * 将推送消息显示在桌面图标上，消息已过期时改为显示数据库中开始时间最新的消息
     */
    public static void showOnDesktop(ActivityData newActivityData) {
        // A null message does nothing; in particular the lamp is not touched.
        if (newActivityData != null) {
            // 1.数据合法性检测
            if (isExpired(newActivityData)) {
                // Saved because newActivityData is reassigned below, and turning the lamp off
                // still needs the expired message's text and end time.
                ActivityData expiredData = newActivityData;
                // Uses the current time, so every row that ends now or earlier is deleted, not
                // only this message. The message passed in need not be in the table at all.
                long expiredTime = Calendar.getInstance().getTimeInMillis();
                removeExpired(expiredTime);
                // 数据库中除了当前的过期推送还有其他的
                newActivityData = queryLatestMessage();
                // 数据库中没有任何活动
                if (newActivityData == null) {
                    AppLogger.debugFormatted("PushReceiver",
                            "\u5f53\u524d\u63a8\u9001\u6d88\u606f\u8fc7\u671f\uff0c\u6570\u636e\u5e93\u4e2d\u53c8\u6ca1\u6709\u6d88\u606f\uff0c\u56e0\u6b64\u684c\u9762\u4f1a\u6e05\u7406\u5e72\u51c0");
                    // When nothing is left, the launcher is told to switch the lamp off.
                    WakeLockHelper.notifyBreathingLamp(AppContext.getInstance(), true,
                            expiredData.getMessage(), expiredData.getEndTime());
                    return;
                } else {
                    AppLogger.debugFormatted("PushReceiver",
                            "\u5f53\u524d\u63a8\u9001\u6d88\u606f\u867d\u7136\u8fc7\u671f\uff0c\u4f46\u662f\u53c8\u627e\u5230\u4e86\u4e00\u4e2a\u672a\u8fc7\u671f\u7684\u6d88\u606f\u901a\u77e5\u684c\u9762 "
                                    + newActivityData.toString());
                }
            }
            // 2.更新数据库：隐藏所有推送消息对应的图标，并将当前消息设为显示
            replaceShowingMessage(newActivityData);
            // 3.给桌面图标显示呼吸灯
            WakeLockHelper.notifyBreathingLamp(AppContext.getInstance(), false,
                    newActivityData.getMessage(), newActivityData.getEndTime());
        }
    }

    /**
     * 打开呼吸灯状态
     */
    public static void openBreathingLamp(ActivityData newActivityData) {
        // 1.将当前消息设为显示并存储起来
        newActivityData.setShowinLauncher(true);
        // setShowinLauncher above dereferences the argument, so it must be non-null. The row goes
        // in already flagged, and other rows lose their flag only if replaceShowingMessage runs
        // later.
        insertMessage(newActivityData);
        // 2.如果桌面显示的已经是最新的那一条，那么就不需要再打开呼吸灯了
        List<ActivityData> activityDataList = queryAllMessages();
        // queryAllMessages returns an empty list rather than null, so an empty table reaches
        // neither branch.
        if (activityDataList != null) {
            int count = activityDataList.size();
            // With a single row, the new message goes straight to showOnDesktop, which handles an
            // expired message by purging and clearing the lamp.
            if (1 == count) {
                AppLogger.debugFormatted("PushReceiver",
                        "openBrathingLamp list has one message:"
                                + newActivityData.getMessage());
                showOnDesktop(newActivityData);
            } else if (count > 1) {
                // The decision uses the row with the greatest BeginTime, not the new message. A
                // push that starts earlier than the stored ones may therefore be stored without
                // the launcher being notified with it.
                ActivityData showActivityData = queryShowingMessage();
                ActivityData latestMessage = queryLatestMessage();
                // When the flagged row and the latest row match in all seven fields, nothing is
                // redrawn.
                if(isMessageChanged(showActivityData, latestMessage)){
                    AppLogger.debugFormatted("PushReceiver",
                            "openBrathingLamp list has " + count + " message and new pushMessage arrived");
                    // An expired latestMessage is handed to showOnDesktop, which applies its expiry check.
                    if (isExpired(latestMessage)) {
                        showOnDesktop(latestMessage);
                        return;
                    }
                    // The lamp is notified before the table is updated, which is the reverse of
                    // the order in showOnDesktop.
                    WakeLockHelper.notifyBreathingLamp(AppContext.getInstance(), false,
                            latestMessage.getMessage(), latestMessage.getEndTime());
                    // Clears every flag, including the one just inserted for the new row, and then
                    // flags only the rows equal to latestMessage.
                    replaceShowingMessage(latestMessage);
                }else{
                    AppLogger.debugFormatted("PushReceiver",
                            "openBrathingLamp and the arrived message is old");
                }
            }
        }
    }

    /**
     * 解析推送消息
     */
    public static void parsePushMessage(PushMessage message) {
        // message must be non-null; its toString is called before any check.
        AppLogger.debugFormatted("PushReceiver", "parsePushMessage:"
                + message.toString());
        try {
            // Only JSONException is caught. The content must be a JSON object with all eight keys,
            // and a missing key or a wrong type ends processing with nothing but a stack trace.
            String content = message.getContent();
            if (TextUtils.isEmpty(content)) {
                AppLogger.infoFormatted("message", "content is null");
                return;
            }
            // Surrounding whitespace is removed before parsing.
            content = content.trim();
            JSONObject json = new JSONObject(content);
            int resourceId = json.getInt("ResourceId");
            int resourceType = json.getInt("ResourceType");
            String messageText = json.getString("Message");
            String beginTimeText = json.getString("BeginTime");
            String endTimeText = json.getString("EndTime");
            boolean isClose = json.getBoolean("IsEnd");
            String title = json.getString("Title");
            String pushContent = json.getString("Content");
            // Both times use parseTime's pattern in the device's default time zone, and -1 marks a
            // failure. No check is made that the end comes after the start.
            long beginTime = parseTime(beginTimeText);
            long endTime = parseTime(endTimeText);
            if (-1 == beginTime || -1 == endTime) {
                AppLogger.debugFormatted("PushReceiver",
                        "time formate is wrong,abandom " + beginTimeText + ","
                                + endTimeText);
                return;
            }
            // Empty text in any of the three fields drops the whole message; the numeric IDs are
            // not range-checked.
            if (org.apache.http.util.TextUtils.isEmpty(messageText)
                    || org.apache.http.util.TextUtils.isEmpty(title)
                    || org.apache.http.util.TextUtils.isEmpty(pushContent)) {
                AppLogger.debugFormatted("PushReceiver",
                        "pushMessage lose some data");
                return;
            }
            // ShowinLauncher is not set here. openBreathingLamp sets it, and closeBreathingLamp
            // matches on the seven data fields only.
            ActivityData data = new ActivityData();
            data.setResourceType(resourceType);
            data.setResourceId(resourceId);
            data.setMessage(messageText);
            data.setBeginTime(beginTime);
            data.setEndTime(endTime);
            data.setTitle(title);
            data.setContent(pushContent);
            // IsEnd true closes (deletes) an existing message; false stores and possibly shows it.
            if (isClose) {
                AppLogger.debugFormatted("PushReceiver",
                        "PushMessageManage.closeBrathingLamp");
                closeBreathingLamp(data);
            } else {
                AppLogger.debugFormatted("PushReceiver", "openBrathingLamp");
                openBreathingLamp(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查数据库中所有的消息
     */
    public static List<ActivityData> queryAllMessages() {
        Context context = AppContext.getInstance();
        List<ActivityData> activityDataList = new ArrayList<ActivityData>();
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.zte.quickgame/pushmessage"), null, null, null,
                null);
        ActivityData activityData = null;
        if (cursor != null) {
            // The cursor starts before the first row, so moveToNext visits each row once, in
            // provider order.
            while (cursor.moveToNext()) {
                activityData = new ActivityData();
                int ResourceId = cursor.getInt(cursor
                        .getColumnIndex("ResourceId"));
                int ResourceType = cursor.getInt(cursor
                        .getColumnIndex("ResourceType"));
                long BeginTime = cursor.getLong(cursor
                        .getColumnIndex("BeginTime"));
                long EndTime = cursor
                        .getLong(cursor.getColumnIndex("EndTime"));
                String Message = cursor.getString(cursor
                        .getColumnIndex("Message"));
                String Title = cursor.getString(cursor.getColumnIndex("Title"));
                String Content = cursor.getString(cursor
                        .getColumnIndex("Content"));
                boolean ShowinLauncher = cursor.getInt(cursor
                        .getColumnIndex("ShowinLauncher")) == 0 ? false : true;
                activityData.setResourceId(ResourceId);
                activityData.setResourceType(ResourceType);
                activityData.setBeginTime(BeginTime);
                activityData.setEndTime(EndTime);
                activityData.setMessage(Message);
                activityData.setTitle(Title);
                activityData.setContent(Content);
                activityData.setShowinLauncher(ShowinLauncher);
                activityDataList.add(activityData);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Never null: a null cursor or an empty table gives an empty list.
        return activityDataList;
    }

    /**
     * 查询数据库中开始时间最新的消息：注意这里按BeginTime逆序排列，
     * 所以不一定是最后收到的
     */
    public static ActivityData queryLatestMessage() {
        Context context = AppContext.getInstance();
        // The first row in BeginTime-descending order is taken, and ties are left to provider
        // order. Expired rows are not excluded here; callers check with isExpired or purge with
        // removeExpired.
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.zte.quickgame/pushmessage"), null, null, null,
                "BeginTime desc");
        ActivityData activityData = null;
        if (cursor != null && cursor.moveToFirst()) {
            activityData = new ActivityData();
            int ResourceId = cursor.getInt(cursor.getColumnIndex("ResourceId"));
            int ResourceType = cursor.getInt(cursor
                    .getColumnIndex("ResourceType"));
            long BeginTime = cursor.getLong(cursor.getColumnIndex("BeginTime"));
            long EndTime = cursor.getLong(cursor.getColumnIndex("EndTime"));
            String Message = cursor.getString(cursor.getColumnIndex("Message"));
            String Title = cursor.getString(cursor.getColumnIndex("Title"));
            String Content = cursor.getString(cursor.getColumnIndex("Content"));
            boolean ShowinLauncher = cursor.getInt(cursor
                    .getColumnIndex("ShowinLauncher")) == 0 ? false : true;
            activityData.setResourceId(ResourceId);
            activityData.setResourceType(ResourceType);
            activityData.setBeginTime(BeginTime);
            activityData.setEndTime(EndTime);
            activityData.setMessage(Message);
            activityData.setTitle(Title);
            activityData.setContent(Content);
            activityData.setShowinLauncher(ShowinLauncher);
        }
        if (cursor != null) {
            cursor.close();
        }
        return activityData;
    }

    /**
     * 删除数据库中的对应数据
     */
    public static void deleteMessage(ActivityData newActivityData) {
        if (newActivityData == null) {
            return;
        }
        Context context = AppContext.getInstance();
        // Same seven-column selection as existsMessage, so every identical duplicate row is
        // removed together.
        String where = "ResourceId =? and ResourceType =? and BeginTime =? and EndTime =? and Message =? and Title =? and Content =?";
        context.getContentResolver().delete(
                Uri.parse("content://com.zte.quickgame/pushmessage"),
                where,
                new String[] { String.valueOf(newActivityData.getResourceId()),
                        String.valueOf(newActivityData.getResourceType()),
                        String.valueOf(newActivityData.getBeginTime()),
                        String.valueOf(newActivityData.getEndTime()),
                        newActivityData.getMessage(), newActivityData.getTitle(),
                        newActivityData.getContent() });
    }

    /**
     * 删除已经过期的推送内容
     * 
     * @param time
     *            结束时间不晚于该时间的推送会被删除
     */
    public static void removeExpired(long time) {
        AppLogger.debugFormatted("PushReceiver", "removeExpired %s", time);
        // The "<=" comparison deletes a row whose EndTime equals time, which matches isExpired
        // treating equality as expired.
        AppContext.getInstance().getContentResolver().delete(Uri.parse("content://com.zte.quickgame/pushmessage"), "EndTime <=? ",
                new String[] { String.valueOf(time) });
    }

    /**
     * 将所有的推送桌面状态设置成消失
     */
    public static void hideAllFromLauncher() {
        Context context = AppContext.getInstance();
        ContentValues values = new ContentValues();
        values.put("ShowinLauncher", 0);
        // A null selection resets the flag on every row.
        context.getContentResolver().update(
                Uri.parse("content://com.zte.quickgame/pushmessage"), values, null, null);
    }

    private static long parseTime(String timeStr) {
        // A new formatter is built per call, with second precision and the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // DateFormat.parse(String) may stop before the end of the text, so trailing characters
            // after a valid date are accepted.
            Date date = sdf.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // -1 is the failure marker that parsePushMessage checks for.
        return -1;
    }

    /**
     * 更新推送消息
     */
    public static void updateMessage(ActivityData newActivityData) {
        if (newActivityData == null) {
            return;
        }
        // The flag is set on the caller's object too, so it reads true after this returns.
        newActivityData.setShowinLauncher(true);
        ContentValues values = toContentValues(newActivityData);
        Context context = AppContext.getInstance();
        String where = "ResourceId =? and ResourceType =? and BeginTime =? and EndTime =? and Message =? and Title =? and Content =?";
        // The rows are selected by their current seven field values, and the same values are
        // written back, so in effect only ShowinLauncher changes.
        context.getContentResolver().update(
                Uri.parse("content://com.zte.quickgame/pushmessage"),
                values,
                where,
                new String[] { String.valueOf(newActivityData.getResourceId()),
                        String.valueOf(newActivityData.getResourceType()),
                        String.valueOf(newActivityData.getBeginTime()),
                        String.valueOf(newActivityData.getEndTime()),
                        newActivityData.getMessage(), newActivityData.getTitle(),
                        newActivityData.getContent() });
    }


    /**
     * Clears every flag first and then sets it on the rows matching the message; in the reverse
     * order the clear would undo the new flag. If no row matches, no row is left flagged.
     */
    public static void replaceShowingMessage(ActivityData newActivityData) {
        if (newActivityData == null) {
            return;
        }
        //1.隐藏所有推送消息对应的图标
        hideAllFromLauncher();
        //2.将新的更新到数据库中
        updateMessage(newActivityData);
    }

}
