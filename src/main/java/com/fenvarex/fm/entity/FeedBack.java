/*
 * Holds the user's feedback list: each entry pairs the user name, the problem text and the reply
 * text, all strings with getters only.
 */
package com.fenvarex.fm.entity;

import java.util.List;

/**
 * Reply of feedbacks/list/{userId}.
 */
public class FeedBack {
    private List<FeedbacksEntity> feedbacks;

    public List<FeedbacksEntity> getFeedbacks() {
        return feedbacks;
    }

    /**
     * One question with its answer; each getter returns its field unchanged.
     */
    public static class FeedbacksEntity {
        private String mowuserName;
        private String feedbackProblemContent;
        private String replyContent;

        public String getMowuserName() {
            return mowuserName;
        }

        public String getFeedbackProblemContent() {
            return feedbackProblemContent;
        }

        /**
         * Null or empty while nobody has replied.
         */
        public String getReplyContent() {
            return replyContent;
        }
    }
}
