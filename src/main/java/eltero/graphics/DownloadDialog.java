/*
 * Shows a modeless progress dialog for a download, with a bar, a status line for remaining time
 * and amounts, an optional speed line and a cancel button. Callers report progress through
 * incrementDownloadAmount and updatePageBeingProcessed. A timer made by startAutoUpdate queues
 * updateDisplay, which computes speed from the bytes counted since markDownloadStart and fills
 * every label through locale-aware MessageFormat patterns given to the constructor. With a known
 * size the bar fills toward it; with UNKNOWN_FILE_SIZE it cycles from 0 to 20 to show activity.
 * The cancel button and the window close box both call fireCancel, which disposes the dialog and
 * stops the timer before telling the cancel listener.
 */
package eltero.graphics;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Locale;

import eltero.util.EventQueueInvoker;
import eltero.util.ActionTimer;

public class DownloadDialog
    extends Dialog
{
    private String baseTitle;
    /**
     * Package-visible because DownloadDialogTimer reads it; UNKNOWN_FILE_SIZE marks an unknown
     * size.
     */
    long fileSize;
    /**
     * Capped at fileSize when the size is known; when it is unknown, timer ticks also add to it.
     */
    private long downloadedBytes;
    /**
     * Zero until a page is reported; the status line shows it only once it is positive.
     */
    private int pageNumber;
    private boolean showSpeed;
    private Locale locale;
    private String titlePattern;
    private String hoursPattern;
    private String minutesPattern;
    private String secondsPattern;
    private String progressPattern;
    private String speedPattern;
    private String megabytesPattern;
    private String kilobytesPattern;
    private String bytesPattern;
    private BarGauge progressBar;
    private Label statusLabel;
    /**
     * Created only when showSpeed is true, and otherwise null; updateDisplay touches it only under
     * the same flag.
     */
    private Label speedLabel;
    private long startTime;
    private ActionListener cancelListener;
    private ActionTimer updateTimer;

    /**
     * scheduleUpdate
     */
    void scheduleUpdate()
    {
        // Queues a DownloadDialogUpdate through EventQueueInvoker instead of updating the
        // components inside the timer callback.
        EventQueueInvoker.invokeLater(new DownloadDialogUpdate(DownloadDialog.this));
    }

    /**
     * startAutoUpdate
     */
    public void startAutoUpdate()
    {
        // The timer ticks every 1000 ms for a known size and every 500 ms for an unknown one, so
        // the cycling bar moves twice as often.
        boolean fileSizeKnown = fileSize != UNKNOWN_FILE_SIZE;

        // Create and start timer
        updateTimer = new ActionTimer(fileSizeKnown ? 1000 : 500,
                                       fileSizeKnown ? 1000 : 500);
        updateTimer.addActionListener(new DownloadDialogTimer(DownloadDialog.this));
        updateTimer.start();
    }

    /**
     * updatePageBeingProcessed
     *
     * @param pageNo int
     */
    public void updatePageBeingProcessed(final int pageNo)
    {
        pageNumber = pageNo;
    }

    /**
     * DownloadDialog
     *
     * @param parent Frame
     * @param title String
     * @param fileSize long
     * @param showSpeed boolean
     * @param locale Locale
     * @param titlePattern String
     * @param scanningLabel String
     * @param knownFileSizeLabel String
     * @param unknownFileSizeLabel String
     * @param speedLabel String
     * @param hoursPattern String
     * @param minutesPattern String
     * @param secondsPattern String
     * @param progressPattern String
     * @param speedPattern String
     * @param megabytesPattern String
     * @param kilobytesPattern String
     * @param bytesPattern String
     * @param cancelTitle String
     */
    public DownloadDialog(Frame parent,
                          String title,
                          long fileSize,
                          boolean showSpeed,
                          Locale locale,
                          String titlePattern,
                          String scanningLabel,
                          String knownFileSizeLabel,
                          String unknownFileSizeLabel,
                          String speedLabel,
                          String hoursPattern,
                          String minutesPattern,
                          String secondsPattern,
                          String progressPattern,
                          String speedPattern,
                          String megabytesPattern,
                          String kilobytesPattern,
                          String bytesPattern,
                          String cancelTitle)
    {
        // The false argument makes the dialog modeless, so the caller keeps running while it is
        // shown.
        super(parent, title, false);
        baseTitle = title;
        this.fileSize = fileSize;
        this.showSpeed = showSpeed;
        this.locale = locale;
        this.titlePattern = titlePattern;
        this.hoursPattern = hoursPattern;
        this.minutesPattern = minutesPattern;
        this.secondsPattern = secondsPattern;
        this.progressPattern = progressPattern;
        this.speedPattern = speedPattern;
        this.megabytesPattern = megabytesPattern;
        this.kilobytesPattern = kilobytesPattern;
        this.bytesPattern = bytesPattern;
        addWindowListener(new DownloadDialogWindowListener(DownloadDialog.this));

        Panel contentPanel = new Panel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBackground(SystemColor.control);

        // Adds 10 pixels of padding on every side around the grid.
        Container centerPanelContainer = new PaddedContainer(PADDING);
        GridBagLayout gbl = new GridBagLayout();
        centerPanelContainer.setLayout(gbl);

        progressBar = new BarGauge(Color.blue);
        progressBar.setThreeD(2);
        progressBar.setSize(400, 15);
        // An unknown size gives a 20-step bar, which updateDisplay cycles through.
        if (this.fileSize != UNKNOWN_FILE_SIZE)
            progressBar.setMaxFillValue(this.fileSize);
        else
            progressBar.setMaxFillValue(20L);

        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER ends the row, so the bar sits alone on the first row; the caption and status
        // share the next row, and the status's weightx of 1 takes the extra width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(progressBar, gbc);
        centerPanelContainer.add(progressBar);

        Label captionLabel;
        if (this.fileSize != UNKNOWN_FILE_SIZE)
            captionLabel = new Label(knownFileSizeLabel,
                                     Label.LEFT);
        else
            captionLabel = new Label(unknownFileSizeLabel,
                                     Label.LEFT);
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbl.setConstraints(captionLabel, gbc);
        centerPanelContainer.add(captionLabel);

        statusLabel = new Label("",
                                Label.LEFT);
        // For a known size the status stays empty until updateDisplay first sees a positive speed.
        if (fileSize == UNKNOWN_FILE_SIZE)
            statusLabel.setText(scanningLabel);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 0, 0);
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.weightx = 1;
        gbl.setConstraints(statusLabel, gbc);
        centerPanelContainer.add(statusLabel);

        if (showSpeed)
        {
            Label downloadingAtTitle = new Label(speedLabel,
                Label.LEFT);
            gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 10, 0);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbl.setConstraints(downloadingAtTitle, gbc);
            centerPanelContainer.add(downloadingAtTitle);

            // The this. prefix is needed because the constructor parameter of the same name
            // shadows the field.
            this.speedLabel = new Label("",
                Label.LEFT);
            gbc = new GridBagConstraints();
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(0, 0, 10, 0);
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weightx = 1;
            gbl.setConstraints(this.speedLabel, gbc);
            centerPanelContainer.add(this.speedLabel);
        }

        Button okButton = new Button(cancelTitle);
        gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(okButton, gbc);
        okButton.addActionListener(new DownloadDialogCancel(DownloadDialog.this));
        centerPanelContainer.add(okButton);
        contentPanel.add("Center", centerPanelContainer);
        add("Center", contentPanel);

        // Initialize time and display
        markDownloadStart();
        // The start time is set just before, so elapsed time is about zero, speed comes out as 0
        // and the status text keeps its initial value.
        updateDisplay();
        // pack sizes the dialog to its content before resizing is turned off.
        pack();
        setResizable(false);
    }

    /**
     * markDownloadStart
     */
    public void markDownloadStart()
    {
        startTime = System.currentTimeMillis();
    }

    /**
     * formatRemainingTime
     *
     * @param timeLeft int
     * @param mf MessageFormat
     * @return String
     */
    private String formatRemainingTime(int timeLeft,
                                       final MessageFormat mf)
    {
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted with
        // hoursPattern; 125 gives minutesPattern with 2 and 5; 42 gives secondsPattern with 42.
        int hours = timeLeft / 3600;
        int minutes = (timeLeft % 3600) / 60;
        int seconds = (timeLeft % 3600) % 60;

        if (hours > 0)
        {
            Object[] messageArgs =
                { new Integer(hours),
                new Integer(minutes),
                new Integer(seconds) };
            mf.applyPattern(hoursPattern);
            return mf.format(messageArgs);
        }
        else if (minutes > 0)
        {
            Object[] messageArgs =
                { new Integer(minutes),
                new Integer(seconds) };
            mf.applyPattern(minutesPattern);
            return mf.format(messageArgs);
        }
        else
        {
            Object[] messageArgs =
                { new Integer(seconds) };
            mf.applyPattern(secondsPattern);
            return mf.format(messageArgs);
        }
    }

    /**
     * incrementDownloadAmount
     *
     * @param amount long
     */
    public void incrementDownloadAmount(long amount)
    {
        if (fileSize == UNKNOWN_FILE_SIZE)
            downloadedBytes += amount;
        else
        {
            downloadedBytes += amount;
            // The cap keeps the ratio at or below 1 and the remaining byte count non-negative.
            downloadedBytes = Math.min(downloadedBytes, fileSize);
        }
    }

    /**
     * updateDisplay
     */
    void updateDisplay()
    {
        // Allocate message formatter
        MessageFormat mf = new MessageFormat("");
        // The locale is set before any applyPattern call, so the number subformats it creates use
        // that locale's separators.
        mf.setLocale(locale);
        double bytesPerSecond;
        double elapsedTime = System.currentTimeMillis() - startTime;
        // Zero elapsed time gives speed 0, which also leaves the known-size status unchanged.
        if (elapsedTime > 0)
            bytesPerSecond = 1000d * downloadedBytes / elapsedTime;
        else
            bytesPerSecond = 0d;

        // Update title and status
        if (fileSize != UNKNOWN_FILE_SIZE)
        {
            // Update title with download percentage
            double ratio = (double)downloadedBytes / fileSize;
            Object[] percentTitleMessageArgs =
                { new Double(ratio) };
            mf.applyPattern(titlePattern);
            setTitle(baseTitle + "  " + mf.format(percentTitleMessageArgs));

            // Update status
            if (bytesPerSecond > 0)
            {
                // Speed is 1000 × bytes ÷ elapsed ms: 500,000 bytes in 10,000 ms is 50,000 B/s,
                // and a 2,000,000-byte file then has 1,500,000 ÷ 50,000 = 30 seconds left.
                int timeLeft = (int)( (fileSize - downloadedBytes)
                    / bytesPerSecond);
                String remainingTime = formatRemainingTime(timeLeft, mf);
                Object[] progressMessageArgs =
                    { formatAmount(downloadedBytes, mf),
                    formatAmount(fileSize, mf) };
                mf.applyPattern(progressPattern);
                String progressStatus = mf.format(progressMessageArgs);
                String status = remainingTime + "  " + progressStatus;
                statusLabel.setText(status);
            }

            // Update progress bar
            progressBar.setFillValue(downloadedBytes);
        }
        else
        {
            // Update progress bar
            if (fileSize == UNKNOWN_FILE_SIZE)
            {
                if (downloadedBytes > 0)
                {
                    // The fill steps 1, 2, … 20 and then back to 0; the positive byte count it
                    // needs comes from the timer's one-byte ticks.
                    progressBar.setFillValue( (progressBar.getFillValue()
                        + 1)
                        % 21);
                }

                // Update status once a page is known
                if (pageNumber > 0)
                    statusLabel.setText(new Integer(pageNumber).toString());
            }
        }

        // Display current download speed
        if (showSpeed)
        {
            Object[] speedMessageArgs =
                { formatAmount(bytesPerSecond, mf) };
            mf.applyPattern(speedPattern);
            speedLabel.setText(mf.format(speedMessageArgs));
        }
        repaint();
        // Toolkit.sync flushes pending drawing so the new values show promptly.
        getToolkit().sync();
    }

    /**
     * formatAmount
     *
     * @param d double
     * @param mf MessageFormat
     * @return String
     */
    private String formatAmount(double d,
                                 MessageFormat mf)
    {
        // The unit is chosen by comparing with 1000 but dividing by 1024. For example, 1500 bytes
        // gives 1.46 in kilobytes, 1010 bytes gives 0.99 in kilobytes, and 2,000,000 bytes gives
        // 1.91 in megabytes.
        double k = d / 1024;
        double m = k / 1024;
        String pattern;
        if (d < 1000)
        {
            pattern = bytesPattern;
        }
        else if (k < 1000)
        {
            d = k;
            pattern = kilobytesPattern;
        }
        else
        {
            d = m;
            pattern = megabytesPattern;
        }
        Object[] messageArgs =
            { new Double(d) };

        // Values below 10 get two decimals, for example 5.5 becomes "5.50"; values below 100 get
        // one decimal, for example 45.67 becomes "45.7"; larger values become a grouped integer,
        // for example 512 becomes "512".
        if (d < 10)
            mf.applyPattern("{0,number,0.00}");
        else if (d < 100)
            mf.applyPattern("{0,number,00.0}");
        else
            mf.applyPattern("{0,number,#,##0}");
        String result = mf.format(messageArgs);
        Object[] messageArgs2 =
            { result };
        // A second pass puts the formatted number string into the unit pattern chosen above.
        mf.applyPattern(pattern);
        result = mf.format(messageArgs2);
        return result;
    }

    /**
     * closeDialog
     */
    public void closeDialog()
    {
        dispose();
        // Clearing the reference makes a second call skip the timer step.
        if (updateTimer != null)
        {
            updateTimer.stop();
            updateTimer = null;
        }
    }

    /**
     * setCancelListener
     *
     * @param l ActionListener told when the user cancels
     */
    public void setCancelListener(ActionListener l)
    {
        cancelListener = l;
    }

    /**
     * Close the dialog and notify the cancel listener.
     */
    void fireCancel()
    {
        closeDialog();

        if (cancelListener != null)
        {
            // The listener is called only after the dialog is closed, and it gets an empty command
            // string.
            cancelListener.actionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED,
                ""));
        }
    }

    /**
     * A sentinel value: a size of -1 switches the dialog to its cycling-bar mode.
     */
    public static final long UNKNOWN_FILE_SIZE = -1;
    private static final Insets PADDING = new Insets(10, 10, 10, 10);
}
