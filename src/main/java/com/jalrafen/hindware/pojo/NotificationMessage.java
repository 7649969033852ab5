/*
 * Holds one notification parsed from JSON: id, title, message text, image URL, read flag, deep
 * link id, cluster and action date. parse builds a new instance and fills it through chained
 * setters in key order. Each key is required; at the first missing one the stack trace is printed
 * and the message is returned with only the earlier fields set.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONObject;

public class NotificationMessage {

    public static NotificationMessage parse(JSONObject json){
        NotificationMessage message = new NotificationMessage();
        try {
            // isread becomes true only for the text "true" in any letter case, so "TRUE" gives
            // true while "1" or "yes" give false. If "imageurl" were absent, read, deepLinkId,
            // cluster and actionDate would stay false or null.
            message.setMessageId(json.getString("messageid") )
                    .setTitle( json.getString("title") )
                    .setMessage(json.getString("message")  )
                    .setImageUrl(json.getString("imageurl")  )
                    .setRead(json.getString("isread") != null && json.getString("isread").equalsIgnoreCase("true") )
                    .setDeepLinkId( json.getString("deeplinkid") )
                    .setCluster( json.getString("cluster") )
                    .setActionDate(json.getString("actiondate"));
        }catch (Exception e) { e.printStackTrace();}

        return message;
    }

    private String messageId;
    private String title;
    private String message;
    private String imageUrl;
    /**
     * Stays false when parsing stops before isread is reached.
     */
    private boolean read;
    private String deepLinkId;
    private String cluster;
    private String actionDate;

    public NotificationMessage setActionDate(String actionDate) {
        this.actionDate = actionDate;
        return this;
    }

    public NotificationMessage setRead(boolean read) {
        this.read = read;
        return this;
    }

    public String getActionDate() {
        return actionDate;
    }

    public NotificationMessage setDeepLinkId(String deepLinkId) {
        this.deepLinkId = deepLinkId;
        return this;
    }

    public NotificationMessage setCluster(String cluster) {
        this.cluster = cluster;
        return this;
    }

    public String getCluster() {
        return cluster;
    }

    public NotificationMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public NotificationMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotificationMessage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRead() {
        return read;
    }
}
