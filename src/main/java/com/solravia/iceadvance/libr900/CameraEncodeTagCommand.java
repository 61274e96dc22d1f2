package com.solravia.iceadvance.libr900;

import com.solravia.iceadvance.ui.activity.EncodeTagActivity;
import com.solravia.iceadvance.util.PrefUtils;
import com.solravia.iceadvance.util.THSEncoder;
import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

/**
 * Write command that sends the new EPC data selected by the old EPC and reports the outcome to the
 * encode activity.
 */
public class CameraEncodeTagCommand extends AsciiSelfResponderCommandBase
{
	String EP;
	/**
	 * These fields are static, so every instance shares them: a later factory call overwrites the
	 * values an earlier command has not yet sent.
	 */
	private static String new_hex, old_hex;
	private static EncodeTagActivity encodeFragment;
	private PrefUtils preferences = new PrefUtils();

	public CameraEncodeTagCommand()
	{
		super(".ws");
	}

	public CameraEncodeTagCommand(EncodeTagActivity fragment, String new_hex_, String old_hex_)
	{
		super(".ws");
		encodeFragment = fragment;
		new_hex = new_hex_;
		old_hex = old_hex_;
	}

	/**
	 * Factory method for synchronous command responders.
	 */
	public static CameraEncodeTagCommand synchronousCommand(EncodeTagActivity fragment, String new_hex_, String old_hex_, String manfCode)
	{
		encodeFragment = fragment;
		new_hex = new_hex_;
		old_hex = old_hex_;

		String new_hex_encoded;
		System.out.println("Old hex-"+old_hex);
		// HEXSCAN clients send the new hex as given; all other clients prefix the manufacturer
		// code and pass the result through THSEncoder.
		if (new PrefUtils().getClientUid(fragment).contains("HEXSCAN"))
			new_hex_encoded = new_hex_;
		else {
			new_hex_ = manfCode + new_hex_;
			new_hex_encoded = new THSEncoder().EncodeTheTag(new_hex_);
		}
		new_hex = new_hex_encoded;
		CameraEncodeTagCommand result = new CameraEncodeTagCommand();
		// The command acts as its own synchronous responder.
		result.setSynchronousCommandResponder(result);
		return result;
	}

	@Override
	protected boolean processReceivedLine(String line, String tag, String value, boolean overflow) throws Exception
	{
		// Check to see whether the base class has flagged this as being relevant to this command
		boolean isRelevant = super.processReceivedLine(line, tag, value, overflow);
		if("ME".equals(tag))
		{

			// Any ME reply other than "Write Success" (case ignored) counts as a failure.
			if(value.equalsIgnoreCase("Write Success"))
			{
				encodeFragment.passWriteSuccess();

			}
			else
			{
				encodeFragment.passWriteFailed();
			}
		}

		if(isRelevant)
		{
			// This command is relevant to the response
			// If this tag is expected, consume the response
			return true;
		}

		// Other responders may be interested in this response
		appendToResponse(line);
		// Lines are always consumed; lines the base class did not claim are first appended to the
		// response.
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

		// new_hex and old_hex are inserted verbatim into the command line.
		commandLine.append(" -x -da "+new_hex+" -db epc -do 0002 -dl 06 -sd "+old_hex+" -sb epc -so 0020 -sl 60");

		System.out.println("command="+commandLine.toString());
	}
}
