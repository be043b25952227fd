/*
 * Implements every Task.TaskListener callback as an empty method, for callers that need no
 * reaction.
 */
package app.core;

public class NoOpTaskListener implements Task.TaskListener {

	@Override
	public void onStart(@Marker Task task) {
	}

	@Override
	public void onSuccess(@Marker Task task) {
	}

	@Override
	public void onCancel(@Marker Task task) {
	}

	@Override
	public void onFailure(@Marker Task task) {
	}

	@Override
	public void onProgress(@Marker Task task) {
	}
}
