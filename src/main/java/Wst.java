/*
 * Shows a gray-value threshold demo in a Swing window, with the source picture on the left and, on
 * the right, a copy in which every pixel darker than the slider's gray value is painted blue. Each
 * slider change or invert toggle reloads original.jpg or invert.jpg into img, and calculatePic
 * then floods that image and swaps the right-hand icon. The automatic button runs runAuto on its
 * own thread, which raises the threshold in steps of ten and hands each stage to the label through
 * SwingUtilities.invokeLater. The invert flag decides which file every one of these paths reloads.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Wst {

	static final long serialVersionUID = 1L;
	//Slider
	private JSlider slider;
	//Label
	private JLabel wert;
	//Picture
	private BufferedImage img;
	private JPanel panelPic;
	/**
	 * Its icon is replaced after every threshold calculation, so it always shows the latest
	 * flooded image.
	 */
	private JLabel picNachher;
	//Frame
	private JFrame frmWasserscheidentransformation;
	//Invert
	private boolean invert = false;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		new Wst();
	}

	/**
	 * Create the application.
	 */
	public Wst() {
		frmWasserscheidentransformation = new JFrame();
		frmWasserscheidentransformation.setBounds(100, 100, 600, 800);
		frmWasserscheidentransformation.setTitle("Wasserscheidentransformation");
		frmWasserscheidentransformation.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmWasserscheidentransformation.setVisible(true);
		// The frame is already visible here, and its contents are added afterwards.
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// img must be loaded before the right-hand label wraps it in an icon further down.
		loadPicture();
		
		//------------ Slider ------------
		JPanel panelSlider = new JPanel();
		panelSlider.setLayout(new GridBagLayout());
		GridBagConstraints s1 = new GridBagConstraints();
		//Labels
		JLabel labelBlack = new JLabel("  0  ");
		labelBlack.setBorder(BorderFactory.createLineBorder(Color.black));
		JLabel labelWhite = new JLabel(" 255 ");
		labelWhite.setBorder(BorderFactory.createLineBorder(Color.black));
		// The text matches the slider's starting value of 10, because calculatePic only rewrites
		// it after a change.
		wert = new JLabel("Grauwert: 010");
		wert.setForeground(Color.red);
		//Buttons
		JButton inversButton = new JButton("Invertieren");
		inversButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Reloading the other file before calculatePic floods a fresh image at the current
				// slider value, rather than the one already painted.
				if(invert){
					loadPicture();
					invert = false;
				}
				else{
					invertPicture();
					invert = true;
				}
				calculatePic();
			}
		});
		JButton autoRunButton = new JButton("Automatik");
		autoRunButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The work runs off the event thread so that the 700 ms sleeps don't freeze the
				// window. Because runAuto is synchronized, a second click waits until the first
				// run ends.
				new Thread(new Runnable(){
					public void run(){
						runAuto();
					}
				}).start();
			}
		});
		//Slider
		slider = new JSlider();
		slider.setPaintTicks(true);
		slider.setMinorTickSpacing(10);
		// The minimum stays at the default of 0, so the range covers the 0 to 255 values of one
		// color channel.
		slider.setMaximum(255);
		slider.setValue(10);
		slider.setForeground(Color.RED);
		slider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				// The reload is needed because calculatePic paints into img in place. Without it,
				// pixels flooded at a higher threshold would stay blue after the slider moves
				// down.
				if(invert)
					invertPicture();
				else
					loadPicture();
				calculatePic();
			}
		});
		
		s1.gridx = 0; s1.gridy = 0; panelSlider.add(labelBlack, s1);
		s1.insets = new Insets(0, 10, 0, 0); s1.gridx = 1; s1.gridy = 0; panelSlider.add(slider, s1);
		s1.gridx = 2; s1.gridy = 0; panelSlider.add(labelWhite, s1);
		s1.gridx = 3; s1.gridy = 0; panelSlider.add(wert, s1);
		s1.gridx = 4; s1.gridy = 0; panelSlider.add(inversButton, s1);
		s1.insets = new Insets(0, 10, 0, 0); s1.gridx = 5; s1.gridy = 0; panelSlider.add(autoRunButton);
		
		//------------ Bilder ------------
		JPanel panelP1 = new JPanel();
		//Grid Layout
		panelP1.setLayout(new GridBagLayout());
		GridBagConstraints p1 = new GridBagConstraints();
		//Label Oben
		JLabel labelVorher = new JLabel("Bild vorher");
		//PicVorher
		JPanel panelPicVorher = new JPanel();
		// The left picture always comes from original.jpg, even while the inverted file is in use.
		JLabel PicVorher = new JLabel(new ImageIcon(getClass().getResource("original.jpg")));
		PicVorher.setBorder(BorderFactory.createLineBorder(Color.blue));
		panelPicVorher.add(PicVorher);
		//Lable rechts
		JLabel labelNachher = new JLabel("Bild nachher");
		labelNachher.setHorizontalAlignment(SwingConstants.LEFT);
		//PicNachher
		panelPic = new JPanel();
		picNachher = new JLabel(new ImageIcon(img));
		picNachher.setBorder(BorderFactory.createLineBorder(Color.red));
		panelPic.add(picNachher);
		//GridBagContraints
		//panelSlider
		p1.insets = new Insets(0, 20, 0, 0); p1.gridwidth = 3; p1.gridx = 0; p1.gridy = 0; panelP1.add(panelSlider, p1);
		//LabelOben
		p1.gridwidth = 1; p1.ipadx = 0; p1.gridx = 0; p1.gridy = 1; panelP1.add(labelVorher, p1);
		//panelVorher
		p1.gridx = 0; p1.gridy = 2; panelP1.add(panelPicVorher, p1);
		//LabelRechts
		p1.gridx = 2; p1.gridy = 1; panelP1.add(labelNachher, p1);
		//panelNachher
		p1.gridx = 2; p1.gridy = 2; panelP1.add(panelPic, p1);
		
		JLabel teachlet = new JLabel(new ImageIcon(getClass().getResource("teachlet.png")));
		frmWasserscheidentransformation.add(teachlet, BorderLayout.CENTER);
		frmWasserscheidentransformation.add(panelP1, BorderLayout.SOUTH);
		
		// pack resizes the frame to its contents' preferred size, replacing the 600 by 800 size
		// set earlier; the position stays at 100,100.
		frmWasserscheidentransformation.pack();
	}
	
	//----------------------------- LoadPicture ------------------------------------
	public void loadPicture(){
		try {
			img = ImageIO.read(getClass().getResource("original.jpg"));
		} catch (IOException ex) {
			System.out.println("Fehler beim laden: " + ex);
		}
	}
	
	public void invertPicture(){
		try {
			img = ImageIO.read(getClass().getResource("invert.jpg"));
		} catch (IOException ex) {
			System.out.println("Fehler beim laden: " + ex);
		}
	}
	
	////----------------------------- Reihe holen ------------------------------------
	public void getRow(){
		// Prints the red value of each pixel in row 127. The image must be at least 128 pixels
		// tall, or getRGB fails.
		BufferedImage help = img;
		int y = 127;
		int x = 0;
		while(x < help.getWidth()){
			Color c = new Color(help.getRGB(x, y));
			System.out.println(c.getRed());
			x++;
		}
		
	}
	
	//----------------------------- Runauto ------------------------------------
	public synchronized void runAuto(){
		if(invert)
			invertPicture();
		else
			loadPicture();
		// help keeps this loaded image, so the slider listener reassigning img doesn't affect it.
		// Blue pixels therefore accumulate from stage to stage as the threshold rises.
		BufferedImage help = img;
		Color sliderCol;
		int setCol = new Color(0,17,255,255).getRGB();
		int i = 0;
		// i takes the values 0, 10, …, 250, giving 26 stages of 700 ms each. At i = 0 the
		// threshold is 0xFF000000, and no opaque pixel lies strictly below it, so the first stage
		// is unflooded.
		while(i < 255){
			try {
				Thread.sleep(700);
				sliderCol = new Color(i,i,i,255);
				// pixels whose packed ARGB value lies below the threshold are flooded
				for(int x = 0; x < help.getWidth(); x++)
					for(int y = 0; y < help.getHeight(); y++){
						if(help.getRGB(x, y) < sliderCol.getRGB())
							help.setRGB(x, y, setCol);
					}
				SwingUtilities.invokeLater(new Runnable(){
					public void run(){
						// Setting the slider to 0 may fire its listener, which reloads and draws
						// img. The next line then replaces that picture with the current stage.
						slider.setValue(0);
						picNachher.setIcon(new ImageIcon(help));
					}
				});
			} catch (InterruptedException ev) {
				System.out.println("Abbruch : " +ev);
			}
			i += 10;
		}
		// After the last stage, a fresh copy is loaded so that the label returns to the unflooded
		// picture.
		if(invert)
			invertPicture();
		else
			loadPicture();
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				picNachher.setIcon(new ImageIcon(img));
			}
		});
	}
	//----------------------------- CalculatePic ------------------------------------
	public void calculatePic(){
		BufferedImage help = img;
		if(slider.getValue() == 0){
			wert.setText("Grauwert: 000");
		}
		// Pads the value to three digits: 7 gives "007", 42 gives "042", and 0 also ends as "000".
		if(slider.getValue() < 10)
			wert.setText("Grauwert: 00" + new Integer(slider.getValue()).toString());
		if(slider.getValue() >= 10 && slider.getValue() < 100)
			wert.setText("Grauwert: 0" + new Integer(slider.getValue()).toString());
		if(slider.getValue() >= 100)
			wert.setText("Grauwert: " + new Integer(slider.getValue()).toString());
		int setCol = new Color(0,17,255,255).getRGB();
		Color sliderCol = new Color(slider.getValue(),slider.getValue(),slider.getValue(),255);
		// pixels whose packed ARGB value lies below the threshold are flooded
		for(int x = 0; x < help.getWidth(); x++)
			for(int y = 0; y < help.getHeight(); y++){
				// Both values are opaque, so their top bytes are equal and the signed comparison
				// orders them by red, then green, then blue. With a threshold of 10 (0xFF0A0A0A),
				// gray 9 (0xFF090909) is flooded, while gray 10 is not.
				if(help.getRGB(x, y) < sliderCol.getRGB())
					help.setRGB(x, y, setCol);
			}
		picNachher.setIcon(new ImageIcon(help));
	}
}
