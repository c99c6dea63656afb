/*
 * Holds one snapshot of a grade record: a numeric level with its lower and upper wc bounds,
 * several wc amounts, a price, and lists of equipment and tasks. Every member is a plain field
 * reached through a getter and setter pair. No value is checked or derived here, so the bounds,
 * totals and counts are only as consistent as whatever filled them in.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Grade implements Serializable {

    /**
     * Fixed serialization id, so instances written with Java serialization still read back after
     * compatible field changes; changing this number makes older streams fail to load.
     */
    private static final long serialVersionUID = 5519924513876258415L;

    private long total_wc;
    /**
     * Nothing ties level to total_wc or to the min and max bounds, so a caller must not assume
     * total_wc lies between level_min_wc and level_max_wc.
     */
    private int level;
    private long level_min_wc;
    private long level_max_wc;
    private long minus_wc;

    private long add_wc;

    /**
     * Stored as a double, unlike the long wc amounts, so fractional values survive but arithmetic
     * on it can show binary rounding.
     */
    private double price_wc;

    private long forever_wc;
    private long extra_wc;
    private long equipment_other_wc;

    /**
     * An int count kept apart from equipment_other_wc and from the equipment list; setting one
     * leaves the others unchanged.
     */
    private int equipment_other_num;

    private ArrayList<GradeEquipment> equipment;

    private ArrayList<GradeTask> task_list;

    public int getEquipment_other_num() {
        return equipment_other_num;
    }

    public void setEquipment_other_num(int equipment_other_num) {
        this.equipment_other_num = equipment_other_num;
    }

    public long getAdd_wc() {
        return add_wc;
    }

    public void setAdd_wc(long add_wc) {
        this.add_wc = add_wc;
    }


    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getForever_wc() {
        return forever_wc;
    }

    public void setForever_wc(long forever_wc) {
        this.forever_wc = forever_wc;
    }

    public long getExtra_wc() {
        return extra_wc;
    }

    public void setExtra_wc(long extra_wc) {
        this.extra_wc = extra_wc;
    }

    public long getTotal_wc() {
        return total_wc;
    }

    public void setTotal_wc(long total_wc) {
        this.total_wc = total_wc;
    }

    public long getLevel_min_wc() {
        return level_min_wc;
    }

    public void setLevel_min_wc(long level_min_wc) {
        this.level_min_wc = level_min_wc;
    }

    public long getLevel_max_wc() {
        return level_max_wc;
    }

    public void setLevel_max_wc(long level_max_wc) {
        this.level_max_wc = level_max_wc;
    }

    public long getMinus_wc() {
        return minus_wc;
    }

    public void setMinus_wc(long minus_wc) {
        this.minus_wc = minus_wc;
    }

    public double getPrice_wc() {
        return price_wc;
    }

    public void setPrice_wc(double price_wc) {
        this.price_wc = price_wc;
    }

    public long getEquipment_other_wc() {
        return equipment_other_wc;
    }

    public void setEquipment_other_wc(long equipment_other_wc) {
        this.equipment_other_wc = equipment_other_wc;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when it was never set; changes
     * made through it affect this Grade.
     */
    public ArrayList<GradeEquipment> getEquipment() {
        return equipment;
    }

    public void setEquipment(ArrayList<GradeEquipment> equipment) {
        this.equipment = equipment;
    }

    public ArrayList<GradeTask> getTask_list() {
        return task_list;
    }

    public void setTask_list(ArrayList<GradeTask> task_list) {
        this.task_list = task_list;
    }
}
