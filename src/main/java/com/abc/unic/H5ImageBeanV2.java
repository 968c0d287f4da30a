package com.abc.unic;

import java.util.List;

/**
 * The processed image's URL and the question boxes found on it, in its pixels.
 */
public class H5ImageBeanV2 {
    private String imageUrl;
    private List<QuestionPosition> questionPositionForImageList;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<QuestionPosition> getQuestionPositionForImageList() {
        return questionPositionForImageList;
    }

    public void setQuestionPositionForImageList(List<QuestionPosition> questionPositionForImageList) {
        this.questionPositionForImageList = questionPositionForImageList;
    }
}
