package com.galsaza.model;

/** A speaker's status fields (only those the pages of this branch read; the device layer has the rest). */
public class DeviceProperty {
    public String project;

    /** the product line named by the status field project */
    public static class ProjectType {
        public static boolean isMirrorProject(String project) {
            return project != null && project.toLowerCase().contains("mirror");
        }

        public static boolean isBabyFanProject(String project) {
            return project != null && project.toLowerCase().contains("baby");
        }
    }
}
