/*
 * Holds one blog entry's text fields as strings and fills them from a JSON object. fromJson writes
 * into the Blog it is given and returns that same object. Each setter returns this so the calls
 * chain, and every key fromJson reads is required.
 */
package com.jalrafen.hindware.pojo;

import org.json.JSONException;
import org.json.JSONObject;


public class Blog {
    /**
     * All values are kept as the raw strings from JSON; createdDate and scenes are not parsed into
     * dates or lists.
     */
    private String blogId, blogName, blogUrl, category, description, imageUrl, scenes, video, createdDate;
    /**
     * Every key is read with getString, so a missing key throws JSONException. The setters run in
     * order, so fields set before the missing key stay written on the passed object. For example,
     * when "blogid" is absent the image url from "imgurl" is already stored before the throw.
     */
    public static Blog fromJson (Blog blog, JSONObject json) throws JSONException {

        return blog.setImageUrl(json.getString("imgurl"))
                .setBlogId(json.getString("blogid"))
                .setBlogName(json.getString("blogname"))
                .setBlogUrl(json.getString("blogurl"))
                .setCategory(json.getString("category"))
                .setDescription(json.getString("description"))
                .setScenes(json.getString("scenes"))
                .setCreatedDate(json.getString("createddate"))
                .setVideo(json.getString("video"));
    }

    public Blog setBlogId(String blogId) {
        this.blogId = blogId;
        return this;
    }

    public String getBlogName() {
        return blogName;
    }

    public Blog setBlogName(String blogName) {
        this.blogName = blogName;
        return this;
    }

    public String getBlogUrl() {
        return blogUrl;
    }

    public Blog setBlogUrl(String blogUrl) {
        this.blogUrl = blogUrl;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Blog setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Blog setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Blog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public Blog setScenes(String scenes) {
        this.scenes = scenes;
        return this;
    }

    public String getVideo() {
        return video;
    }

    public Blog setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public Blog setVideo(String video) {
        this.video = video;
        return this;
    }
}
