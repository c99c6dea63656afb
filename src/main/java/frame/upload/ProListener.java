package frame.upload;

/** Told an upload's progress, in percent. */
public interface ProListener {
	void getProgress(int progress);
}
