/*
 * Holds the user's task lists: the outer object wraps one DataBean, which splits tasks into a
 * novice list and a daily list of the same TaskItemBean type. Every field is private and exposed
 * only through getters, with no setters, so code outside these classes cannot change a task once
 * it is filled.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/** The user's tasks: the novice ones and the daily ones. */
public class MineRenWuDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Neither list has a default, so either can be null when absent; check before iterating.
         */
        private List<TaskItemBean> noviceTask;
        private List<TaskItemBean> dailyTask;

        public List<TaskItemBean> getNoviceTask() {
            return noviceTask;
        }

        public List<TaskItemBean> getDailyTask() {
            return dailyTask;
        }
    }

    /** A task: what to do, where it leads (jumpType), its progress, state and reward. */
    public static class TaskItemBean {
        private int recordId;
        private String taskName;
        private String taskDesc;
        private String taskPic;
        private String jumpType;
        private String jumpUrl;
        private String conditionType;
        /**
         * Progress is currentValue against targetValue, for example 3 of 5; targetValue defaults
         * to 0, so guard any division when drawing a ratio.
         */
        private int currentValue;
        private int targetValue;
        /**
         * Completion and receipt are separate ints, so both must be checked to know a task's full
         * state.
         */
        private int isCompleted;
        private int isReceived;
        private int rewardType;
        private int rewardAmount;

        public int getRecordId() { return recordId; }
        public String getTaskName() { return taskName; }
        public String getTaskDesc() { return taskDesc; }
        public String getTaskPic() { return taskPic; }
        public String getJumpType() { return jumpType; }
        public String getJumpUrl() { return jumpUrl; }
        public String getConditionType() { return conditionType; }
        public int getCurrentValue() { return currentValue; }
        public int getTargetValue() { return targetValue; }
        public int getIsCompleted() { return isCompleted; }
        public int getIsReceived() { return isReceived; }
        public int getRewardType() { return rewardType; }
        public int getRewardAmount() { return rewardAmount; }
    }
}
