/*
 * Sends a mouse event as a CTOS_Mouse message: row and column with their extents, x and y with
 * their extents, then button and pressed state. No reply is awaited.
 */
package eltero.wtp;

import java.io.IOException;

public class MouseEventRequest extends WtpRequest {
    /**
     * All ten values are written as shorts in the order they are declared here.
     */
    protected short m_nRow,
            m_nCol,
            m_nRowExtent,
            m_nColExtent,
            m_nX,
            m_nY,
            m_nXExtent,
            m_nYExtent,
            m_nButton,
            m_nPressed;

    protected short getMessageID() {
        return WtpConstants.CTOS_Mouse;
    }

    public MouseEventRequest(WtpConnection info, short nRow, short nCol, short nRowExtent, short nColExtent, short nX, short nY, short nXExtent, short nYExtent, short nButton, short nPressed) {
        super(info);
        m_nRow = nRow;
        m_nCol = nCol;
        m_nRowExtent = nRowExtent;
        m_nColExtent = nColExtent;
        m_nX = nX;
        m_nY = nY;
        m_nXExtent = nXExtent;
        m_nYExtent = nYExtent;
        m_nButton = nButton;
        m_nPressed = nPressed;
    }

    protected short getReplyID() {
        return WtpConstants.CTOSR_NoReplyExpected;
    }

    /**
     * The write order is the wire layout. Adding a field here also means raising getMessageSize by
     * 2.
     */
    public boolean sendMessageSpecificData() throws IOException {
        m_outputstream.writeShort(m_nRow);
        m_outputstream.writeShort(m_nCol);
        m_outputstream.writeShort(m_nRowExtent);
        m_outputstream.writeShort(m_nColExtent);
        m_outputstream.writeShort(m_nX);
        m_outputstream.writeShort(m_nY);
        m_outputstream.writeShort(m_nXExtent);
        m_outputstream.writeShort(m_nYExtent);
        m_outputstream.writeShort(m_nButton);
        m_outputstream.writeShort(m_nPressed);
        return true;
    }

    protected int getMessageSize() {
        return 20;
    } //10 shorts

}
