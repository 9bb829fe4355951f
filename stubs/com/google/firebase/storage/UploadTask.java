package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase Storage's upload: done by the time putFile returns. */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(Task<TaskSnapshot> task) {
        super(task);
    }

    /** Stand-in for the upload's state; the app reads nothing from it. */
    public static class TaskSnapshot {
    }
}
