package net.Talrono.Design.Machinarium.GP.Demo;

/**
 * One expansion (OBB) file the app expects: main or patch, the version in its name and its size
 * in bytes.
 */
final class ObbInfo
{
	final boolean isMain;
	final int fileVersion;
	final long fileSize;

	ObbInfo( boolean isMain, int fileVersion, long fileSize )
	{
		this.isMain = isMain;
		this.fileVersion = fileVersion;
		this.fileSize = fileSize;
	}
}
