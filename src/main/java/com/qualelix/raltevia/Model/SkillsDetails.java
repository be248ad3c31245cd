/*
 * Holds one skill name and hands back an empty string when none is set.
 */
package com.qualelix.raltevia.Model;

public class SkillsDetails
{
    private String Skill;

    public String getSkill() {
        // Turns null into "" so callers can use the result without a null check.
        return Skill == null ? "" : Skill;
    }

    public void setSkill(String skill) {
        Skill = skill;
    }
}
