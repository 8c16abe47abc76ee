/*
 * Runs a sprite as a small state machine. Each call to updateFrame picks an image array by the
 * flip direction, shows the frame for the current state and step, then advances step.
 * updatePosition moves the sprite sideways by velocity, turning back when offset changes sign, and
 * places it against TileMap's scroll offsets. swapPosition lets one state move the sprite between
 * two GameScreen lanes.
 */
import javax.microedition.lcdui.Image;

public class AnimatedSprite2 extends Sprite {

	/**
	 * Both arrays must hold at least 16 images, because updateFrame reads indices 0 to 15.
	 */
	Image[] secondaryFrames, primaryFrames, frames;

	short step;
	short speed = 5;
	boolean moving;
	private short startY = 234;
	short startX = 180;
	short posX;
	short velocity = 3;
	short offset = 0;
	short state = 0;

	/**
	 * These are the values of state, and each one selects a frame sequence in updateFrame.
	 */
	final short kindA = 0,kindB=1,kindC =2, kindD = 3, kindE = 4;
	final short kindF = 5;

	public AnimatedSprite2(Image[] pFrames,Image[] sFrames) {
		super(pFrames[0], true);
		primaryFrames = pFrames;
		secondaryFrames = sFrames;
	}

	public void updateFrame() {

		if (this.isFlipped())
			frames = primaryFrames;
		else
			frames = secondaryFrames;

		switch (state) {
		case kindA: {
			// step wraps to 0 after 2, so the images cycle through frames 11, 12 and 13.
			if (step > 2)
				step = 0;
			switch (step) {
			case 0: {
				this.setImage(frames[11]);
				break;
			}
			case 1: {
				this.setImage(frames[12]);
				break;
			}
			case 2: {
				this.setImage(frames[13]);
				break;
			}
			}
			break;
		}

		case kindB: {
			if (step > 3)
				step = 0;
			switch (step) {
			case 0: {
				this.setImage(frames[0]);
				break;
			}
			case 1: {
				this.setImage(frames[1]);
				break;
			}
			case 2: {
				this.setImage(frames[0]);
				break;
			}
			case 3: {
				this.setImage(frames[2]);
				break;
			}
			}
			break;
		}

		case kindC: {
			if (step > 3)
				step = 0;
			switch (step) {
			case 0: {
				this.setImage(frames[7]);
				break;
			}
			case 1: {
				this.setImage(frames[8]);
				break;
			}
			case 2: {
				this.setImage(frames[9]);
				break;
			}
			case 3: {
				this.setImage(frames[10]);
				break;
			}
			}
			break;
		}

		case kindD: {
			if (step > 8)
				step = 0;
			// Step 1 matches no case, so the frame 3 image shown at step 0 stays for one more
			// tick.
			switch (step) {
			case 0: {
				this.setImage(frames[3]);
				break;
			}

			case 2: {
				this.setImage(frames[4]);

				break;
			}

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8: {
				this.setImage(frames[4]);
				break;
			}

			}// switch step

			break;
		}


			case kindE:{
				// Steps 6 to 8 match no case. The dy values -10, -5, +15, -2 and +2 add up to zero
				// before step 9 hides the sprite.
				if(step >=10)
					step =0;
				switch(step){
				case 0 : {
					this.setImage(frames[5]);
					break;
				}

				case 1:{
					this.setImage(frames[5]);
					this.move(posX, -10);
					break;
				}

				case 2:{
					this.setImage(frames[6]);
					this.move(posX, -5);
					break;

				}

				case 3:{
					this.move(posX, 15);
					this.setImage(frames[6]);
					break;
				}

				case 4:{
					this.setImage(frames[6]);
					this.move(posX, -2);
					break;
				}

				case 5:{
					this.move(posX, 2);
					break;
				}
				case 9:{
					this.setImage(frames[6]);
					this.setVisible(false);
					break;

				}
				}
				break;
			}

			case kindF:{
				//frame 14-15
				if(step >7)
					step = 0;
				switch(step){
				case 0: case 1:{
					this.setImage(frames[14]);
					break;
				}

				case 2:{
					this.setVisible(false);
					break;
				}
				// Each call toggles lanes. Three calls leave a sprite that started on lane 3 or 4
				// on the other lane.
				case 3: case 4: case 5:{
					//swap to other position
					swapPosition();
					break;
				}
				case 6:{
					this.setVisible(true);
					this.setImage(frames[15]);
					break;

				}
				case 7:{
					// step then becomes 8, which kindB wraps to 0 on the next call.
					state =kindB;
					moving = false;
					break;
				}
				}
				break;
			}



		}// switch state

		// step goes up only after the frame is chosen, so each call shows the current step's
		// image.
		step++;
	}// update frame

	public void updatePosition(int cam_offsetX, boolean active) {

		if (active) {
			// A positive offset means the sprite is right of startX, so velocity -3 sends it back
			// left.
			if (offset > 0) {
				if (this.isFlipped()) {
					velocity = -3;
					this.setFlipped(false);
				}
			}

			if (offset < 0) {
				if (!this.isFlipped()) {
					velocity = 3;
					this.setFlipped(true);
				}
			}

			if (offset == 0) {
				state = kindA;
				this.setFlipped(true);
			}
		}
		// offset changes only while the camera argument is 0 and the state is not kindE.
		if(cam_offsetX ==0 && state != kindE)
		offset += velocity;
		// For example, startX 180, offset 6 and TileMap.offsetX -20 give x = 166.
		this.setX(startX + offset + TileMap.offsetX);
		this.setY(startY + TileMap.offsetY);

	}//updateposition

	private void swapPosition() {
		// Subtracting the scroll offset compares the sprite's map y with the lane y.
		if (this.getY() - TileMap.offsetY == GameScreen.laneY[3]) {
			this.setY(TileMap.offsetY + GameScreen.laneY[4]);
			// Keeping startY in step with the lane stops updatePosition from resetting y.
			startY = GameScreen.laneY[4];
		} else {
			this.setY(TileMap.offsetY + GameScreen.laneY[3]);
			startY = GameScreen.laneY[3];
		}

	}

}
