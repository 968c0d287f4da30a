/*
 * Holds an image as a file extension plus Base64 text, together with a list of ValidateQuestion
 * items; plain getters and setters, with every field null until set.
 */
package com.abc.unic.validate;

import java.util.List;

public class ValidateImageRoot {
    private String extension;
    private String imageBase64;
    private List<ValidateQuestion> questions;

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public List<ValidateQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<ValidateQuestion> questions) {
        this.questions = questions;
    }
}
