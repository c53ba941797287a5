import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Splash and logo screen
class SplashScreen extends GameCanvas implements Runnable
{
	/**
	 * Total splash time in ms, counted from just before buildScreens runs.
	 */
	private static final int SPLASH_MS = 2000;

	private static final int HOLD_MS = 1200;

	private static final int STEPS = 16;

	private static final int STEP_MS = 120;

	private Image currentImage;

	private Image sloganImage;

	private int background;

	private int sloganX;

	private int sloganY;

	private int slideStep;

	private int spare;

	private Thread worker;

	public SplashScreen()
	{
		this.currentImage = GameCanvas.loadImage("/monternet.png");
		this.sloganImage = null;
		this.background = 0xFFFFFF;
	}

	protected void paint(Graphics graphics)
	{
		graphics.setColor(this.background);
		graphics.fillRect(super.titleBounds.left, super.titleBounds.top, super.titleBounds.width,
				super.titleBounds.height);
		if (super.imageIndex >= 0)
		{
			GameCanvas.drawImageCentered(graphics, super.contentBounds,
					GameCanvas.images[super.imageIndex]);
		}
		// The slogan is drawn only while a current image is set, so clearing currentImage hides
		// both. Both are read once, as the worker may clear them meanwhile.
		Image image = this.currentImage;
		Image slogan = this.sloganImage;
		if (image != null)
		{
			GameCanvas.drawImageCentered(graphics, super.titleBounds, image);
			if (slogan != null)
			{
				// Anchor 20 is Graphics.TOP | Graphics.LEFT, so sloganX and sloganY are the
				// image's top-left corner.
				graphics.drawImage(slogan, this.sloganX, this.sloganY, 20);
			}
		}
	}

	protected void showNotify()
	{
		// Shown again while running, the splash goes on with the one worker.
		if (this.worker == null)
		{
			this.worker = new Thread(this);
			this.worker.start();
		}
	}

	protected void hideNotify()
	{
		this.currentImage = null;
	}

	public void run()
	{
		this.sloganImage = GameCanvas.loadImage("/slogan.png");
		int sx0 = (super.titleBounds.width - this.sloganImage.getWidth()) / 2;
		this.sloganY = (super.titleBounds.height - this.sloganImage.getHeight()) / 2;
		this.slideStep = STEPS;
		// Runs STEPS + 1 times (17 frames of 120 ms each), ending with slideStep at 0.
		while (this.slideStep >= 0)
		{
			// Slides the slogan from the right edge to its centre. Example: width 176 and slogan
			// 96 give sx0 40; step 16 gives 176, step 8 gives 108, step 0 gives 40.
			this.sloganX = sx0 + this.slideStep * (super.titleBounds.width - sx0) / STEPS;
			this.repaintNow();
			GameCanvas.sleepMillis(STEP_MS);
			--this.slideStep;
		}
		GameCanvas.sleepMillis(480);
		this.sloganImage = null;
		this.currentImage = null;
		this.currentImage = GameCanvas.loadImage("/mbox.png");
		this.repaintNow();
		GameCanvas.sleepMillis(HOLD_MS);
		this.background = GameCanvas.backColor;
		this.currentImage = null;
		this.currentImage = GameCanvas.loadImage("/splash.png");
		super.imageIndex = GameCanvas.backImageIndex;
		this.repaintNow();
		// Taken before buildScreens so that the build time counts toward SPLASH_MS.
		long dt = System.currentTimeMillis();
		GameCanvas.app.buildScreens();
		GameCanvas.waitFrame(dt, SPLASH_MS);
		GameCanvas.app.showMenu();
		this.currentImage = null;
	}
}
