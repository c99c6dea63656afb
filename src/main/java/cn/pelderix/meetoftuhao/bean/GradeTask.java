/*
 * Carries one task entry: an id, name, description, a type code and a status made of one type code
 * plus two integer values. Each is reached through a plain getter and setter with no checks.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field makes previously written instances unreadable.
 */
public class GradeTask implements Serializable {

    private long tasks_id;
    private String tasks_name;
    private String tasks_description;
    private int tasks_type;
    /**
     * The two status values are plain ints, and nothing here relates them to task_status_type or
     * limits their range.
     */
    private int task_status_type;
    private int task_status_value1;
    private int task_status_value2;

    public long getTasks_id() {
        return tasks_id;
    }

    public void setTasks_id(long tasks_id) {
        this.tasks_id = tasks_id;
    }

    public String getTasks_name() {
        return tasks_name;
    }

    public void setTasks_name(String tasks_name) {
        this.tasks_name = tasks_name;
    }

    public String getTasks_description() {
        return tasks_description;
    }

    public void setTasks_description(String tasks_description) {
        this.tasks_description = tasks_description;
    }

    public int getTasks_type() {
        return tasks_type;
    }

    public void setTasks_type(int tasks_type) {
        this.tasks_type = tasks_type;
    }

    public int getTask_status_type() {
        return task_status_type;
    }

    public void setTask_status_type(int task_status_type) {
        this.task_status_type = task_status_type;
    }

    public int getTask_status_value1() {
        return task_status_value1;
    }

    public void setTask_status_value1(int task_status_value1) {
        this.task_status_value1 = task_status_value1;
    }

    public int getTask_status_value2() {
        return task_status_value2;
    }

    public void setTask_status_value2(int task_status_value2) {
        this.task_status_value2 = task_status_value2;
    }

}
