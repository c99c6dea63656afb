/*
 * Carries one entry of a daily task list: a name, a description, a type code, and a status given
 * as a type plus two integer values, with plain getters and setters and no logic.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class TasksToday implements Serializable {
    private String tasks_name;//任务名称
    private String tasks_description;
    /**
     * The int fields default to 0, so a field the source never filled reads the same as an
     * explicit 0.
     */
    private int tasks_type;
    private int task_status_type;
    private int task_status_value1;
    private int task_status_value2;

    /**
     * Accessor names keep the snake_case field names, so bean properties such as tasks_name match
     * the fields one for one.
     */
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
