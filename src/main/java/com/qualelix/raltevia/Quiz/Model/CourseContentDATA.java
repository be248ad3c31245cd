/*
 * Groups six integer ids, from course_id to university_id, each with a plain getter and setter and
 * no other logic.
 */
package com.qualelix.raltevia.Quiz.Model;

public class CourseContentDATA {
    /**
     * These fields have package access, so classes in this package can read and write them without
     * the accessors.
     */
    int course_id,ModuleID,InstanceId,product_id,uni_user_id,university_id;

    /**
     * Accessor names copy the field spelling, so course_id is read with getCourse_id.
     */
    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getModuleID() {
        return ModuleID;
    }

    public void setModuleID(int moduleID) {
        ModuleID = moduleID;
    }

    public int getInstanceId() {
        return InstanceId;
    }

    public void setInstanceId(int instanceId) {
        InstanceId = instanceId;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getUni_user_id() {
        return uni_user_id;
    }

    public void setUni_user_id(int uni_user_id) {
        this.uni_user_id = uni_user_id;
    }

    public int getUniversity_id() {
        return university_id;
    }

    public void setUniversity_id(int university_id) {
        this.university_id = university_id;
    }
}
