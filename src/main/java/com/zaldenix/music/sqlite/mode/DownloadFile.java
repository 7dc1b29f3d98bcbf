package com.zaldenix.music.sqlite.mode;

public class DownloadFile
{
	public int id ; //数据库的id
	public String filePath ; //文件存储的路径
	public String fileName ; //文件名称
	public String downLoadAddress ; //服务器地址
	public String downloadState ; //下载状态
	public int fileSize ; //文件的大小
	/**
	 * Sizes are int, so values past Integer.MAX_VALUE bytes do not fit.
	 */
	public int downloadSize ; //下载的大小
	public String fileAppend ; //文件的后缀
	public boolean waitBell ; //缓冲提示
	
}
