package MeldaRex;

/**
 * Holds a virtual file entry and reads and writes its fixed-width form.
 */
class VirtualFileRecord
{
	private String virtualFileName;
	private String virtualFileDate;
	private String virtualFileTime;
	private String fileAttributes;
	private String destination;
	private String originator;
	private byte[] headerBytes;
	private byte[] trailerBytes;
	private String creator;
	private String reasonText;
	private int reasonCode;
	private boolean active;

	/**
	 * Creates a new VirtualFileRecord with default values.
	 */
	public VirtualFileRecord()
	{
		// After reset, strings are empty and byte arrays have length 0, never null, and active is
		// true.
		reset();
	}

	/**
	 * Resets all fields to default values.
	 */
	private void reset()
	{
		virtualFileName = "";
		virtualFileDate = "";
		virtualFileTime = "";
		fileAttributes = "";
		destination = "";
		originator = "";
		headerBytes = new byte[ 0 ];
		trailerBytes = new byte[ 0 ];
		creator = "";
		reasonText = "";
		reasonCode = 0;
		active = true;
	}

	/**
	 * Returns the virtual file name.
	 */
	public String getVirtualFileName()
	{
		return virtualFileName;
	}

	/**
	 * Combines the virtual file date and time with the given value.
	 *
	 * @param checksum the value passed along with date and time
	 * @return the combined string
	 */
	public String computeSignature( String checksum )
	{
		return VirtualFileInfo.formatDateTime( virtualFileDate ,virtualFileTime ,checksum );
	}

	/**
	 * Returns the destination identifier.
	 */
	public String getDestination()
	{
		return destination;
	}

	/**
	 * Returns the originator identifier.
	 */
	public String getOriginator()
	{
		return originator;
	}

	/**
	 * Returns the raw bytes of the header fields.
	 */
	public byte[] getHeaderBytes()
	{
		return headerBytes;
	}

	/**
	 * Returns the header fields as a string.
	 */
	public String getHeaderText()
	{
		// An empty array returns "" without calling ByteUtil.toText.
		if ( headerBytes.length == 0 )
		{
			return "";
		}
		return ByteUtil.toText( headerBytes );
	}

	/**
	 * Returns the raw bytes of the trailer fields.
	 */
	public byte[] getTrailerBytes()
	{
		return trailerBytes;
	}

	/**
	 * Returns the trailer fields as a string.
	 */
	public String getTrailerText()
	{
		if ( trailerBytes.length == 0 )
		{
			return "";
		}
		return ByteUtil.toText( trailerBytes );
	}

	/**
	 * Returns the creator of the file.
	 */
	public String getCreator()
	{
		return creator;
	}

	/**
	 * Returns the reason text for a negative entry.
	 */
	public String getReasonText()
	{
		return reasonText;
	}

	/**
	 * Returns the reason code for a negative entry.
	 */
	public int getReasonCode()
	{
		return reasonCode;
	}

	/**
	 * Returns true if the entry is active.
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * Sets the default reason text if not already set.
	 */
	public void setDefaultReasonText( String value )
	{
		// An empty string counts as unset, the same as null.
		if ( reasonText == null || reasonText.length() == 0 )
		{
			reasonText = value;
		}
	}

	/**
	 * Sets the reason text.
	 */
	public void setReasonText( String value )
	{
		reasonText = value;
	}

	/**
	 * Sets the default reason code if not already set.
	 */
	public void setDefaultReasonCode( int value )
	{
		// 0 is the unset marker. A default therefore cannot replace a nonzero code, but it can
		// replace an explicit 0.
		if ( reasonCode == 0 )
		{
			reasonCode = value;
		}
	}

	/**
	 * Sets the reason code.
	 */
	public void setReasonCode( int value )
	{
		reasonCode = value;
	}

	/**
	 * Sets the active status of the entry.
	 */
	public void setActive( boolean value )
	{
		active = value;
	}

	/**
	 * Builds the virtual file header part as a fixed format byte array.
	 *
	 * @param version the version (1, 2, or 3)
	 * @return the header byte array
	 */
	public byte[] buildHeader( int version )
	{
		// Field widths: version 2 and above give 26+8+10+25+25 = 94 bytes, version 1 gives 88,
		// creator adds 25, and headerBytes follow.
		RecordWriter builder = new RecordWriter(
				false );
		builder.writeField( virtualFileName ,26 ,"Virtual File Name" );
		if ( version >= 2 )
		{
			builder.writeField( virtualFileDate ,8 ,"Virtual File Date" );
			builder.writeField( virtualFileTime ,10 ,"Virtual File Time" );
		}
		else
		{
			builder.writeField( virtualFileDate ,6 ,"Virtual File Date" );
			builder.writeField( virtualFileTime ,6 ,"Virtual File Time" );
		}
		builder.writeField( destination ,25 ,"Destination" );
		builder.writeField( originator ,25 ,"Originator" );
		// Creator is included only when the entry has a nonzero reason code and is active.
		if ( reasonCode != 0 && active )
		{
			builder.writeField( creator ,25 ,"Creator" );
		}
		builder.writeBytes( headerBytes );
		return builder.toByteArray();
	}

	/**
	 * Parses a virtual file entry from the given buffer.
	 *
	 * @param data   the byte array containing header data
	 * @param offset the offset to start reading
	 * @param version the version (1, 2, or 3)
	 */
	public void parseHeader( byte[] data ,
			int offset ,
			int version )
	{
		// reset clears creator, reason and the byte blocks, so nothing from an earlier parse leaks
		// into this record.
		reset();
		// offset+1 skips the one-byte record type written as "E" by writeEntry.
		virtualFileName = ByteUtil.readString( data ,offset + 1 ,26 ).trim();

		// The layouts match writeEntry. Version 1 uses "E", 26, 9 reserved, 6 and 6; version 2
		// uses "E", 26, 3 reserved, 8 and 10. Both end the time at byte 48, so the later offsets
		// are shared.
		if ( version < 2 )
		{
			virtualFileDate = ByteUtil.readString( data ,offset + 36 ,6 );
			virtualFileTime = ByteUtil.readString( data ,offset + 42 ,6 );
		}
		else
		{
			virtualFileDate = ByteUtil.readString( data ,offset + 30 ,8 );
			virtualFileTime = ByteUtil.readString( data ,offset + 38 ,10 );
		}

		// Bytes 48 to 55 are the "User Data" field that writeEntry fills with 8 blank characters.
		fileAttributes = ByteUtil.readString( data ,offset + 48 ,8 ).trim();
		destination = ByteUtil.readString( data ,offset + 56 ,25 ).trim();
		originator = ByteUtil.readString( data ,offset + 81 ,25 ).trim();

		// Bytes 106 and 107 hold the two-byte header length. Only byte 107 is tested before the
		// blocks are read.
		if ( version == 3 && data[ offset + 107 ] != 0 )
		{
			int headerSize;
			int trailerSize;
			headerSize = RecordWriter.readLength( data[ offset + 106 ] ,data[ offset + 107 ] );
			headerBytes = ByteUtil.copyRange( data ,offset + 108 ,headerSize );
			// The trailer length pair follows the header block directly. For example, a headerSize
			// of 10 puts it at offset+118 and the trailer at offset+120.
			trailerSize = RecordWriter.readLength( data[ offset + 108 + headerSize ] ,data[ offset + 108 + headerSize + 1 ] );
			trailerBytes = ByteUtil.copyRange( data ,offset + 108 + headerSize + 2 ,trailerSize );
		}
	}

	/**
	 * Parses a negative virtual file entry from the given buffer.
	 *
	 * @param data   the byte array containing header data
	 * @param offset the offset to start reading
	 * @param version the version (1, 2, or 3)
	 */
	public void parseNegativeHeader( byte[] data ,
			int offset ,
			int version )
	{
		// N records have 3 more reserved bytes than E records in version 2 and no User Data field,
		// hence these different offsets.
		reset();
		virtualFileName = ByteUtil.readString( data ,offset + 1 ,26 ).trim();
		if ( version < 2 )
		{
			virtualFileDate = ByteUtil.readString( data ,offset + 36 ,6 );
			virtualFileTime = ByteUtil.readString( data ,offset + 42 ,6 );
			offset -= 3; // the fields after the time lie 3 bytes earlier than in version 2
		}
		else
		{
			virtualFileDate = ByteUtil.readString( data ,offset + 33 ,8 );
			virtualFileTime = ByteUtil.readString( data ,offset + 41 ,10 );
		}
		destination = ByteUtil.readString( data ,offset + 51 ,25 ).trim();
		originator = ByteUtil.readString( data ,offset + 76 ,25 ).trim();
		creator = ByteUtil.readString( data ,offset + 101 ,25 ).trim();
		// Integer.parseInt throws NumberFormatException unless the field is plain digits.
		reasonCode = Integer.parseInt( ByteUtil.readString( data ,offset + 126 ,2 ) );
		int reasonLen = Integer.parseInt( ByteUtil.readString( data ,offset + 128 ,3 ) );
		// The text length is read from the record. For example, "007" reads 7 bytes starting at
		// offset+131.
		reasonText = ByteUtil.readString( data ,offset + 131 ,reasonLen );

		// The header length pair sits right after the reason text, and only its second byte is
		// tested.
		if ( version == 3 && data[ offset + 131 + reasonLen + 1 ] != 0 )
		{
			int headerSize;
			int trailerSize;
			headerSize = RecordWriter.readLength( data[ offset + 131 + reasonLen ] ,data[ offset + 131 + reasonLen + 1 ] );
			headerBytes = ByteUtil.copyRange( data ,offset + 131 + reasonLen + 2 ,headerSize );
			trailerSize = RecordWriter.readLength( data[ offset + 131 + reasonLen + 2 + headerSize ] ,data[ offset + 131 + reasonLen + 2 + headerSize + 1 ] );
			trailerBytes = ByteUtil.copyRange( data ,offset + 131 + reasonLen + 2 + headerSize + 2 ,trailerSize );
		}
	}

	/**
	 * Copies the fields of a {@link VirtualFileInfo} into this record.
	 */
	public void copyFrom( VirtualFileInfo source )
	{
		// Creator, reason fields, active and trailerBytes are left as they were.
		virtualFileName = source.getName();
		virtualFileDate = source.getDate();
		virtualFileTime = source.getTime();
		fileAttributes = source.getAttributes();
		destination = source.getDestination();
		originator = source.getOriginator();
		headerBytes = source.getHeaderBytes();
	}

	/**
	 * Writes this entry as an "E" record.
	 *
	 * @param out          the target writer
	 * @param version      the version (1, 2, or 3)
	 * @param props        the settings used to build the trailer
	 * @param entityCore   passed to the trailer builder
	 * @param transferMode when true, the stored header and trailer bytes are written unchanged
	 */
	public void writeEntry( RecordWriter out ,
			int version ,
			ProtectionSettings props ,
			Object entityCore ,
			boolean transferMode )
	{
		out.writeText( "E" );
		out.writeField( virtualFileName ,26 ,"Virtual File Name" );
		if ( version >= 2 )
		{
			out.writeField( "" ,3 ,"Reserved" );
			out.writeField( virtualFileDate ,8 ,"Virtual File Date" );
			out.writeField( virtualFileTime ,10 ,"Virtual File Time" );
		}
		else
		{
			out.writeField( "" ,9 ,"Reserved" );
			out.writeField( virtualFileDate ,6 ,"Virtual File Date" );
			out.writeField( virtualFileTime ,6 ,"Virtual File Time" );
		}
		out.writeField( "" ,8 ,"User Data" );
		out.writeField( destination ,25 ,"Destination" );
		out.writeField( originator ,25 ,"Originator" );
		if ( version == 3 )
		{
			if ( transferMode )
			{
				// Lengths are written as two big-endian bytes, so 300 becomes 0x01 0x2C. Only the
				// low 16 bits of a length are kept.
				out.writeByte( headerBytes.length >> 8 & 255 );
				out.writeByte( headerBytes.length & 255 );
				out.writeBytes( headerBytes );
				out.writeByte( trailerBytes.length >> 8 & 255 );
				out.writeByte( trailerBytes.length & 255 );
				out.writeBytes( trailerBytes );
			}
			else if ( props != null )
			{
				// Armoring and header output are switched off before applySettings, and the input
				// is the fixed header fields plus headerBytes from buildHeader.
				MessageProtector protector = new MessageProtector( null ,entityCore );
				protector.setArmored( false );
				protector.config( "IncludeHeaders=false" );
				protector.config( "IncludeInternalHeaders=false" );
				protector.applySettings( props );
				protector.setInputData( buildHeader( version ) );
				protector.setOverwrite( false );
				protector.process();
				byte[] tBytes = protector.getOutputData();
				out.writeByte( headerBytes.length >> 8 & 255 );
				out.writeByte( headerBytes.length & 255 );
				out.writeBytes( headerBytes );
				out.writeByte( tBytes.length >> 8 & 255 );
				out.writeByte( tBytes.length & 255 );
				out.writeBytes( tBytes );
				// The generated trailer is stored so that a later transferMode write repeats it
				// unchanged.
				trailerBytes = tBytes;
			}
			else
			{
				// Four zero bytes are two zero lengths. The stored blocks are cleared to match
				// what was written.
				out.writeBytes( new byte[ 4 ] );
				headerBytes = new byte[ 0 ];
				trailerBytes = new byte[ 0 ];
			}
		}
		else
		{
			// Versions 1 and 2 carry no header or trailer blocks, so the stored bytes are cleared.
			headerBytes = new byte[ 0 ];
			trailerBytes = new byte[ 0 ];
		}
	}

	/**
	 * Writes this entry as a negative "N" record.
	 *
	 * @param out          the target writer
	 * @param version      the version (1, 2, or 3)
	 * @param props        the settings used to build the trailer
	 * @param entityCore   passed to the trailer builder
	 * @param transferMode when true, the stored header and trailer bytes are written unchanged
	 */
	public void writeNegativeEntry( RecordWriter out ,
			int version ,
			ProtectionSettings props ,
			Object entityCore ,
			boolean transferMode )
	{
		// An empty creator is filled with originator, and the record itself is changed.
		if ( creator.length() == 0 )
		{
			creator = originator;
		}
		if ( reasonText == null )
		{
			reasonText = "";
		}
		// The length field counts bytes after conversion, not characters, and has room for three
		// digits.
		byte[] reasonBytes = ByteUtil.toBytes( reasonText );
		out.writeText( "N" );
		out.writeField( virtualFileName ,26 ,"Virtual File Name" );
		if ( version >= 2 )
		{
			out.writeField( "" ,6 ,"Reserved" );
			out.writeField( virtualFileDate ,8 ,"Virtual File Date" );
			out.writeField( virtualFileTime ,10 ,"Virtual File Time" );
		}
		else
		{
			out.writeField( "" ,9 ,"Reserved" );
			out.writeField( virtualFileDate ,6 ,"Virtual File Date" );
			out.writeField( virtualFileTime ,6 ,"Virtual File Time" );
		}
		out.writeField( destination ,25 ,"Destination" );
		out.writeField( originator ,25 ,"Originator" );
		out.writeField( creator ,25 ,"Creator" );
		out.writeNumber( reasonCode ,2 ,"Reason code" );
		out.writeNumber( reasonBytes.length ,3 ,"Reason text length" );
		out.writeBytes( reasonBytes );
		if ( version == 3 )
		{
			if ( transferMode )
			{
				out.writeByte( headerBytes.length >> 8 & 255 );
				out.writeByte( headerBytes.length & 255 );
				out.writeBytes( headerBytes );
				out.writeByte( trailerBytes.length >> 8 & 255 );
				out.writeByte( trailerBytes.length & 255 );
				out.writeBytes( trailerBytes );
			}
			else if ( props != null )
			{
				MessageProtector protector = new MessageProtector( null ,entityCore );
				protector.setArmored( false );
				protector.config( "IncludeHeaders=false" );
				protector.config( "IncludeInternalHeaders=false" );
				protector.applySettings( props );
				protector.setInputData( buildHeader( version ) );
				protector.setOverwrite( false );
				protector.process();
				byte[] tBytes = protector.getOutputData();
				out.writeByte( headerBytes.length >> 8 & 255 );
				out.writeByte( headerBytes.length & 255 );
				out.writeBytes( headerBytes );
				out.writeByte( tBytes.length >> 8 & 255 );
				out.writeByte( tBytes.length & 255 );
				out.writeBytes( tBytes );
				trailerBytes = tBytes;
			}
			else
			{
				out.writeBytes( new byte[ 4 ] );
				headerBytes = new byte[ 0 ];
				trailerBytes = new byte[ 0 ];
			}
		}
		else
		{
			headerBytes = new byte[ 0 ];
			trailerBytes = new byte[ 0 ];
		}
	}
}
