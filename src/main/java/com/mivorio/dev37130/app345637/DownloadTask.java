package com.mivorio.dev37130.app345637;

/**
 * A simple task that reports its progress while downloading.
 */
final class DownloadTask implements ProgressListener
{
	/** The number of bytes read. */
	private long bytesRead;

	/** Whether the task was cancelled. */
	boolean cancelled;

	/** The owning downloader. */
	final FileDownloader downloader;

	/** The path of the file to download. */
	private String filePath;

	/**
	 * The default constructor.
	 *
	 * @param owner The owning downloader.
	 * @param filePath The path of the file to download.
	 */
	DownloadTask(final FileDownloader owner, final String filePath)
	{
		super();

		this.downloader = owner;
		this.filePath = filePath;
	}

	/**
	 * Determines whether the task has been cancelled.
	 *
	 * @param bytesTotal The total number of bytes.
	 * @return A value indicating whether the monitor has been cancelled.
	 */
	@Override
	public boolean isCancelled(final long bytesTotal)
	{
		// While cancelled, every call sends another progress broadcast with the bytes counted so
		// far, so receivers see where the download stopped.
		if (this.cancelled)
		{
			// report the progress and return cancelled
			this.downloader.sendProgressBroadcast(this.filePath, this.bytesRead, bytesTotal);
		}

		return this.cancelled;
	}

	/**
	 * Increases the byte count so that we can report on total progress.
	 *
	 * @param bytesRead The number of bytes to add.
	 */
	@Override
	public void addBytesRead(final long bytesRead)
	{
		// This is a running total that is never reset, so one task object accounts for one
		// download.
		this.bytesRead += bytesRead;
	}
}
