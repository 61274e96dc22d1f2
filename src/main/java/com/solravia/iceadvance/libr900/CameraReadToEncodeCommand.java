package com.solravia.iceadvance.libr900;

import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * Read command that hands the EPC it finds to the encode activity, which uses it for encoding.
 */
public class CameraReadToEncodeCommand extends AsciiSelfResponderCommandBase
{

	/**
	 * These fields are static and set by the factory, so the latest synchronousCommand call
	 * decides the power of every instance built afterwards.
	 */
	private static EncodeTagActivity encodeFragment;
	private static int ths_power;
	String EP;

	public CameraReadToEncodeCommand()
	{
		super(".rd");
	}

	/**
	 * Factory method for synchronous command responders.
	 */
	public static CameraReadToEncodeCommand synchronousCommand(EncodeTagActivity encodeFragment_, int power)
	{
		encodeFragment = encodeFragment_;
		ths_power = power;
		CameraReadToEncodeCommand result = new CameraReadToEncodeCommand();
		result.setSynchronousCommandResponder(result);
		return result;
	}

	@Override
	protected boolean processReceivedLine(String line, String tag, String value, boolean overflow) throws Exception
	{
		// Check to see whether the base class has flagged this as being relevant to this command
		boolean isRelevant = super.processReceivedLine(line, tag, value, overflow);
		if("EP".equals(tag))
		{
			encodeFragment.passEpcForEncode(value);
		}
		else
		{
			// ME replies other than "No Transponder found" are ignored.
			if("ME".equals(tag))
			{
				if(value.contains("No Transponder found"))
				{
					encodeFragment.passNoTransponderFound();
				}
			}
		}

		if(isRelevant)
		{
			// This command is relevant to the response
			// If this tag is expected, consume the response
			return true;
		}

		// The response is always consumed
		return true;
	}

	@Override
	public void clearLastResponse()
	{
		// Always clear out the base command before setting up this commands values
		super.clearLastResponse();
	}

	@Override
	protected void buildCommandLine(StringBuilder commandLine)
	{
		super.buildCommandLine(commandLine);
		// The power value is appended directly after -o, with no range check here.
		commandLine.append(" -x -aloff -o"+ths_power);
	}
}
