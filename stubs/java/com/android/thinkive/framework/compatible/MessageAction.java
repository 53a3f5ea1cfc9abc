// Stand-in for the hybrid web framework's task context (outside code that no registry serves):
// what a task started by TKActivity.startTask is handed; the app's tasks do not read it.
package com.android.thinkive.framework.compatible;

public class MessageAction {
}
